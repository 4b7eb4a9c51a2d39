package com.lantalia.mediaplayer;

/**
 * A simple type used by several player components to determine processing
 * according to extension type: Subtitle, Font
 */
public enum FileExtensionType
{
	/**
	 * Renaming a constant changes the strings that name() and valueOf() use.
	 */
	FileExtensionType_Subtitle,
	FileExtensionType_Font
}
