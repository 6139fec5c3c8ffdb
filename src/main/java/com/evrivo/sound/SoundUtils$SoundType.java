package com.evrivo.sound;

public enum SoundUtils$SoundType
{
	SOUND_EN_UK, 
	SOUND_EN_US, 
	SOUND_DEFAULT;
	
	/**
	 * Matching is exact and case-sensitive. Any other name maps to SOUND_DEFAULT, and a null name
	 * throws.
	 */
	public static SoundUtils$SoundType fromName(String name)
	{
		if(name.equals("enUS"))
			return SOUND_EN_US;
		else
		if(name.equals("enUK"))
			return SOUND_EN_UK;
		else
			return SOUND_DEFAULT;
	}
}
