package model;

import common.GlobalData;

import java.util.ArrayList;

// a sound played after a check; filename is its class-path resource
public class SoundModel {
	public String filename;

	public SoundModel(String filename) {
		this.filename = filename;
	}

	// the sounds for a correct and a wrong answer, and the stored mute setting
	public static void initSoundForCorrectAndWrong() {
		GlobalData.soundCorrectList = new ArrayList<SoundModel>();
		GlobalData.soundCorrectList.add(new SoundModel("/resources/sound/correct.wav"));
		GlobalData.soundWrongList = new ArrayList<SoundModel>();
		GlobalData.soundWrongList.add(new SoundModel("/resources/sound/wrong.wav"));
		GlobalData.isMuteSound = "1".equals(new UserPathModel(0).select_mutesound());
	}
}
