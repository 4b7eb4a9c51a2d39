package com.lantalia.mediaplayer;

import java.util.Locale;

/**
 * Turns ISO 639 language codes from track lists and VobSub files into language names.
 */
final class LanguageMapper
{
	/**
	 * Two- and three-letter codes give the default locale's name for the language, e.g. "eng" and
	 * "en" give "English". A code that names no language is returned unchanged.
	 */
	static String getDisplayName(String code)
	{
		String language = code;
		if (code.length() == 3) {
			for (String iso : Locale.getISOLanguages()) {
				if (new Locale(iso).getISO3Language().equals(code)) {
					language = iso;
					break;
				}
			}
		}
		String name = new Locale(language).getDisplayLanguage();
		return (name.length() == 0 || name.equalsIgnoreCase(language)) ? code : name;
	}
}
