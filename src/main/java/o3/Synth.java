/*
 * The MIDI output, through Java Sound. countMIDI and getMIDIlist give the devices that can play
 * (those with a receiver, sequencers left out); setSynth opens the one chosen in the editor's MIDI
 * dialog (EditorPanel.getSelectedMidi); term silences it.
 */
package o3;

import java.util.Vector;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequencer;
import javax.sound.midi.ShortMessage;

public class Synth
{
	static MidiDevice device;		// 選んだ音源

	// 鳴らせる装置
	static Vector<MidiDevice.Info> outputs()
	{
		Vector<MidiDevice.Info> v = new Vector<MidiDevice.Info>();
		for (MidiDevice.Info info : MidiSystem.getMidiDeviceInfo()) {
			try {
				MidiDevice d = MidiSystem.getMidiDevice(info);
				if (!(d instanceof Sequencer) && d.getMaxReceivers() != 0) v.add(info);
			} catch (Exception ex) {
			}
		}
		return v;
	}

	public static int countMIDI()
	{
		return outputs().size();
	}

	public static Vector<String> getMIDIlist()
	{
		Vector<String> v = new Vector<String>();
		for (MidiDevice.Info info : outputs()) {
			v.add(info.getName());
		}
		return v;
	}

	// 選ばれた装置を音源にする
	public static void setSynth()
	{
		Vector<MidiDevice.Info> v = outputs();
		int i = UI.defaultmain.editorPanel.getSelectedMidi();
		if (i < 0 || i >= v.size()) return;
		try {
			term();
			if (device != null) device.close();
			device = MidiSystem.getMidiDevice(v.get(i));
			device.open();
		} catch (Exception ex) {
			UI.printErr(ex.toString());
		}
	}

	// 音を止める
	public static void term()
	{
		if (device == null || !device.isOpen()) return;
		try {
			for (int ch = 0; ch < 16; ch++) {
				device.getReceiver().send(new ShortMessage(ShortMessage.CONTROL_CHANGE, ch, 123, 0), -1);
			}
		} catch (Exception ex) {
		}
	}
}
