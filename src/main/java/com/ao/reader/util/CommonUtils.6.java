package com.ao.reader.util;

/**
 * Builds fixed HTML fragments for emoticon pickers. Each method returns the same string on every
 * call, and nothing is cached or shared between calls.
 */
public class CommonUtils {

	/**
	 * Returns one row of img tags for the first emoticon set, in display order. Every tag is
	 * followed by two non-breaking spaces, and the row ends with a single line break. No wrapping
	 * element is added, so the caller decides where the fragment goes.
	 */
	public static String getToyHHtml() 
	{
		final StringBuilder builder = new StringBuilder();

		builder.append("<img src=\"[:Mr.H \u0e02\u0e2d\u0e1a\u0e04\u0e38\u0e13:]").append("---Mr.H \u0e02\u0e2d\u0e1a\u0e04\u0e38\u0e13---emo_toy_h_27").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:Mr.H \u0e0b\u0e32\u0e23\u0e32\u0e07\u0e40\u0e2e\u0e42\u0e22:]").append("---Mr.H \u0e0b\u0e32\u0e23\u0e32\u0e07\u0e40\u0e2e\u0e42\u0e22---emo_toy_h_26").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:Mr.H \u0e04\u0e34\u0e14\u0e27\u0e48\u0e32\u0e40\u0e22\u0e35\u0e48\u0e22\u0e21:]").append("---Mr.H \u0e04\u0e34\u0e14\u0e27\u0e48\u0e32\u0e40\u0e22\u0e35\u0e48\u0e22\u0e21---emo_toy_h_08").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:Mr.H \u0e40\u0e08\u0e49\u0e32\u0e40\u0e25\u0e48\u0e2b\u0e4c:]").append("---Mr.H \u0e40\u0e08\u0e49\u0e32\u0e40\u0e25\u0e48\u0e2b\u0e4c---emo_toy_h_29").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:Mr.H \u0e2d\u0e49\u0e2d\u0e19\u0e27\u0e2d\u0e19:]").append("---Mr.H \u0e2d\u0e49\u0e2d\u0e19\u0e27\u0e2d\u0e19---emo_toy_h_11").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:Mr.H \u0e2b\u0e07\u0e2d\u0e22:]").append("---Mr.H \u0e2b\u0e07\u0e2d\u0e22---emo_toy_h_24").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:Mr.H say Good night:]").append("---Mr.H say Good night---emo_toy_h_02").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:Mr.H \u0e15\u0e01\u0e43\u0e08:]").append("---Mr.H \u0e15\u0e01\u0e43\u0e08---emo_toy_h_13").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:Mr.H Happy Birthday:]").append("---Mr.H Happy Birthday---emo_toy_h_01").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:Mr.H \u0e27\u0e32\u0e07\u0e41\u0e1c\u0e19:]").append("---Mr.H \u0e27\u0e32\u0e07\u0e41\u0e1c\u0e19---emo_toy_h_17").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:Mr.H \u0e40\u0e2b\u0e47\u0e19\u0e14\u0e49\u0e27\u0e22:]").append("---Mr.H \u0e40\u0e2b\u0e47\u0e19\u0e14\u0e49\u0e27\u0e22---emo_toy_h_18").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:Mr.H \u0e07\u0e07:]").append("---Mr.H \u0e07\u0e07---emo_toy_h_20").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:Mr.H \u0e27\u0e48\u0e32\u0e16\u0e39\u0e01\u0e15\u0e49\u0e2d\u0e07:]").append("---Mr.H \u0e27\u0e48\u0e32\u0e16\u0e39\u0e01\u0e15\u0e49\u0e2d\u0e07---emo_toy_h_06").append("\" />&nbsp;&nbsp;");

		// This block uses a different prefix, and its resource names take a "jame" suffix numbered
		// 01 to 12 in order. The block before and the block after share the plain two-digit
		// numbering, which is not in order.
		builder.append("<img src=\"[:James Hi:]").append("---James Hi---emo_toy_h_jame01").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:James ha ha ha:]").append("---James ha ha ha---emo_toy_h_jame02").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:James \u0e40\u0e08\u0e49\u0e32\u0e40\u0e25\u0e48\u0e2b\u0e4c:]").append("---James \u0e40\u0e08\u0e49\u0e32\u0e40\u0e25\u0e48\u0e2b\u0e4c---emo_toy_h_jame03").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:James love love:]").append("---James love love---emo_toy_h_jame04").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:James \u0e40\u0e22\u0e49:]").append("---James \u0e40\u0e22\u0e49---emo_toy_h_jame05").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:James \u0e40\u0e2a\u0e35\u0e22\u0e43\u0e08:]").append("---James \u0e40\u0e2a\u0e35\u0e22\u0e43\u0e08---emo_toy_h_jame06").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:James \u0e07\u0e2d\u0e19:]").append("---James \u0e07\u0e2d\u0e19---emo_toy_h_jame07").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:James \u0e02\u0e2d\u0e1a\u0e04\u0e38\u0e13:]").append("---James \u0e02\u0e2d\u0e1a\u0e04\u0e38\u0e13---emo_toy_h_jame08").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:James call me:]").append("---James call me---emo_toy_h_jame09").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:James sweet dream:]").append("---James sweet dream---emo_toy_h_jame10").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:James no:]").append("---James no---emo_toy_h_jame11").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:James please:]").append("---James please---emo_toy_h_jame12").append("\" />&nbsp;&nbsp;");

		// Resumes the first prefix with the remaining two-digit numbers. Across the three blocks
		// every number from 01 to 30 appears exactly once. When adding an entry, check that its
		// number is not already used in either block.
		builder.append("<img src=\"[:Mr.H \u0e40\u0e04\u0e23\u0e35\u0e22\u0e14:]").append("---Mr.H \u0e40\u0e04\u0e23\u0e35\u0e22\u0e14---emo_toy_h_07").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:Mr.H \u0e2b\u0e32\u0e02\u0e49\u0e2d\u0e21\u0e39\u0e25:]").append("---Mr.H \u0e2b\u0e32\u0e02\u0e49\u0e2d\u0e21\u0e39\u0e25---emo_toy_h_15").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:Mr.H \u0e23\u0e49\u0e2d\u0e07\u0e40\u0e1e\u0e25\u0e07:]").append("---Mr.H \u0e23\u0e49\u0e2d\u0e07\u0e40\u0e1e\u0e25\u0e07---emo_toy_h_03").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:Mr.H \u0e42\u0e21\u0e42\u0e2b:]").append("---Mr.H \u0e42\u0e21\u0e42\u0e2b---emo_toy_h_19").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:Mr.H \u0e07\u0e48\u0e27\u0e07\u0e2b\u0e19\u0e49\u0e32\u0e04\u0e2d\u0e21:]").append("---Mr.H \u0e07\u0e48\u0e27\u0e07\u0e2b\u0e19\u0e49\u0e32\u0e04\u0e2d\u0e21---emo_toy_h_14").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:Mr.H \u0e2d\u0e48\u0e32\u0e19\u0e2b\u0e19\u0e31\u0e07\u0e2a\u0e37\u0e2d:]").append("---Mr.H \u0e2d\u0e48\u0e32\u0e19\u0e2b\u0e19\u0e31\u0e07\u0e2a\u0e37\u0e2d---emo_toy_h_05").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:Mr.H \u0e40\u0e1e\u0e25\u0e35\u0e22:]").append("---Mr.H \u0e40\u0e1e\u0e25\u0e35\u0e22---emo_toy_h_09").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:Mr.H \u0e44\u0e1b\u0e40\u0e17\u0e35\u0e48\u0e22\u0e27:]").append("---Mr.H \u0e44\u0e1b\u0e40\u0e17\u0e35\u0e48\u0e22\u0e27---emo_toy_h_10").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:Mr.H \u0e14\u0e39\u0e2b\u0e19\u0e31\u0e07:]").append("---Mr.H \u0e14\u0e39\u0e2b\u0e19\u0e31\u0e07---emo_toy_h_12").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:Mr.H \u0e40\u0e22\u0e32\u0e30\u0e40\u0e22\u0e49\u0e22:]").append("---Mr.H \u0e40\u0e22\u0e32\u0e30\u0e40\u0e22\u0e49\u0e22---emo_toy_h_21").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:Mr.H \u0e08\u0e38\u0e4a\u0e46:]").append("---Mr.H \u0e08\u0e38\u0e4a\u0e46---emo_toy_h_16").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:Mr.H \u0e17\u0e33\u0e2d\u0e32\u0e2b\u0e32\u0e23:]").append("---Mr.H \u0e17\u0e33\u0e2d\u0e32\u0e2b\u0e32\u0e23---emo_toy_h_23").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:Mr.H \u0e42\u0e01\u0e23\u0e18:]").append("---Mr.H \u0e42\u0e01\u0e23\u0e18---emo_toy_h_22").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:Mr.H \u0e44\u0e1b\u0e1b\u0e32\u0e23\u0e4c\u0e15\u0e35\u0e49:]").append("---Mr.H \u0e44\u0e1b\u0e1b\u0e32\u0e23\u0e4c\u0e15\u0e35\u0e49---emo_toy_h_04").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:Mr.H \u0e04\u0e34\u0e14\u0e27\u0e48\u0e32\u0e44\u0e21\u0e48\u0e43\u0e0a\u0e48:]").append("---Mr.H \u0e04\u0e34\u0e14\u0e27\u0e48\u0e32\u0e44\u0e21\u0e48\u0e43\u0e0a\u0e48---emo_toy_h_25").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:Mr.H \u0e2d\u0e22\u0e32\u0e01\u0e01\u0e34\u0e19:]").append("---Mr.H \u0e2d\u0e22\u0e32\u0e01\u0e01\u0e34\u0e19---emo_toy_h_28").append("\" />&nbsp;&nbsp;");
		// Only the last entry appends "<br/>" after its spacing. If entries are added or
		// reordered, the break has to move to whichever entry ends up last.
		builder.append("<img src=\"[:Mr.H \u0e07\u0e2d\u0e19\u0e42\u0e1b\u0e49\u0e07:]").append("---Mr.H \u0e07\u0e2d\u0e19\u0e42\u0e1b\u0e49\u0e07---emo_toy_h_30").append("\" />&nbsp;&nbsp;<br/>");


		// The builder starts at default capacity and grows as it fills. The fragment is several
		// thousand characters long, so it is resized several times before this returns.
		return builder.toString();
	}

	/**
	 * Returns one row for the second emoticon set, built with the same tag layout and trailing
	 * break as the method above.
	 */
	public static String getCatCityHtml() 
	{
		final StringBuilder builder = new StringBuilder();

		// In this set the label is not the bracketed code. Each code carries a common Thai prefix,
		// and the label is the code with that prefix removed. So one entry has two different
		// strings, and both must be edited together.
		builder.append("<img src=\"[:\u0e41\u0e04\u0e17\u0e1b\u0e39\u0e40\u0e2a\u0e37\u0e48\u0e2d:]").append("---\u0e1b\u0e39\u0e40\u0e2a\u0e37\u0e48\u0e2d---emo_catcity_catcity001").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:\u0e41\u0e04\u0e17\u0e2d\u0e22\u0e48\u0e32\u0e40\u0e22\u0e2d\u0e30:]").append("---\u0e2d\u0e22\u0e48\u0e32\u0e40\u0e22\u0e2d\u0e30---emo_catcity_catcity002").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:\u0e41\u0e04\u0e17\u0e40\u0e1c\u0e37\u0e2d\u0e01:]").append("---\u0e40\u0e1c\u0e37\u0e2d\u0e01---emo_catcity_catcity003").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:\u0e41\u0e04\u0e17\u0e1f\u0e34\u0e19:]").append("---\u0e1f\u0e34\u0e19---emo_catcity_catcity004").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:\u0e41\u0e04\u0e17\u0e1c\u0e21\u0e08\u0e30\u0e44\u0e21\u0e48\u0e22\u0e38\u0e48\u0e07:]").append("---\u0e1c\u0e21\u0e08\u0e30\u0e44\u0e21\u0e48\u0e22\u0e38\u0e48\u0e07---emo_catcity_catcity005").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:\u0e41\u0e04\u0e17\u0e15\u0e49\u0e21\u0e19\u0e49\u0e33\u0e23\u0e2d:]").append("---\u0e15\u0e49\u0e21\u0e19\u0e49\u0e33\u0e23\u0e2d---emo_catcity_catcity006").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:\u0e41\u0e04\u0e17\u0e40\u0e07\u0e34\u0e1a:]").append("---\u0e40\u0e07\u0e34\u0e1a---emo_catcity_catcity007").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:\u0e41\u0e04\u0e17\u0e0b\u0e36\u0e49\u0e07\u0e21\u0e32\u0e01:]").append("---\u0e0b\u0e36\u0e49\u0e07\u0e21\u0e32\u0e01---emo_catcity_catcity008").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:\u0e41\u0e04\u0e17\u0e21\u0e32\u0e21\u0e48\u0e32:]").append("---\u0e21\u0e32\u0e21\u0e48\u0e32---emo_catcity_catcity009").append("\" />&nbsp;&nbsp;");
		// Resource numbers jump from 009 to 011 here, and later from 012 to 014. Entries follow
		// the numbers in ascending order, so a new one belongs at its numeric position.
		builder.append("<img src=\"[:\u0e41\u0e04\u0e17\u0e2b\u0e19\u0e49\u0e32\u0e21\u0e49\u0e32:]").append("---\u0e2b\u0e19\u0e49\u0e32\u0e21\u0e49\u0e32---emo_catcity_catcity011").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:\u0e41\u0e04\u0e17\u0e25\u0e48\u0e2d\u0e40\u0e1b\u0e49\u0e32:]").append("---\u0e25\u0e48\u0e2d\u0e40\u0e1b\u0e49\u0e32---emo_catcity_catcity012").append("\" />&nbsp;&nbsp;");
		// The code and the label differ by more than the prefix here: the code ends in "18up"
		// while the label is "18+". Searching for the label text will not find the code.
		builder.append("<img src=\"[:\u0e41\u0e04\u0e1718up:]").append("---18+---emo_catcity_catcity014").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:\u0e41\u0e04\u0e17\u0e01\u0e32\u0e07\u0e40\u0e15\u0e49\u0e19\u0e17\u0e4c\u0e23\u0e2d:]").append("---\u0e01\u0e32\u0e07\u0e40\u0e15\u0e49\u0e19\u0e17\u0e4c\u0e23\u0e2d---emo_catcity_catcity015").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:\u0e41\u0e04\u0e17\u0e41\u0e1b\u0e4a\u0e01:]").append("---\u0e41\u0e1b\u0e4a\u0e01---emo_catcity_catcity016").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:\u0e41\u0e04\u0e17\u0e08\u0e34\u0e01\u0e2b\u0e21\u0e2d\u0e19:]").append("---\u0e08\u0e34\u0e01\u0e2b\u0e21\u0e2d\u0e19---emo_catcity_catcity017").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:\u0e41\u0e04\u0e17\u0e2d\u0e2d\u0e01\u0e17\u0e30\u0e40\u0e25:]").append("---\u0e2d\u0e2d\u0e01\u0e17\u0e30\u0e40\u0e25---emo_catcity_catcity018").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:\u0e41\u0e04\u0e17\u0e41\u0e21\u0e27\u0e1e\u0e34\u0e21\u0e1e\u0e4c:]").append("---\u0e41\u0e21\u0e27\u0e1e\u0e34\u0e21\u0e1e\u0e4c---emo_catcity_catcity019").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:\u0e41\u0e04\u0e17\u0e42\u0e2d\u0e1b\u0e1b\u0e49\u0e32:]").append("---\u0e42\u0e2d\u0e1b\u0e1b\u0e49\u0e32---emo_catcity_catcity020").append("\" />&nbsp;&nbsp;");
		// The code is the prefix plus the digits "555", and the label is the digits alone. It
		// follows the same prefix-stripping rule as the Thai entries.
		builder.append("<img src=\"[:\u0e41\u0e04\u0e17555:]").append("---555---emo_catcity_catcity021").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:\u0e41\u0e04\u0e17\u0e21\u0e36\u0e19\u0e15\u0e36\u0e4a\u0e1a:]").append("---\u0e21\u0e36\u0e19\u0e15\u0e36\u0e4a\u0e1a---emo_catcity_catcity022").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:\u0e41\u0e04\u0e17\u0e07\u0e32\u0e19\u0e40\u0e02\u0e49\u0e32:]").append("---\u0e07\u0e32\u0e19\u0e40\u0e02\u0e49\u0e32---emo_catcity_catcity023").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:\u0e41\u0e04\u0e17yes:]").append("---yes---emo_catcity_catcity024").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:\u0e41\u0e04\u0e17\u0e2a\u0e22\u0e2d\u0e07:]").append("---\u0e2a\u0e22\u0e2d\u0e07---emo_catcity_catcity025").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:\u0e41\u0e04\u0e17OK:]").append("---OK---emo_catcity_catcity026").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:\u0e41\u0e04\u0e17zzz:]").append("---zzz---emo_catcity_catcity027").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:\u0e41\u0e04\u0e17\u0e2b\u0e19\u0e32\u0e27:]").append("---\u0e2b\u0e19\u0e32\u0e27---emo_catcity_catcity028").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:\u0e41\u0e04\u0e17\u0e40\u0e0b\u0e47\u0e07:]").append("---\u0e40\u0e0b\u0e47\u0e07---emo_catcity_catcity029").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:\u0e41\u0e04\u0e17\u0e16\u0e35\u0e1a\u0e02\u0e32\u0e04\u0e39\u0e48:]").append("---\u0e16\u0e35\u0e1a\u0e02\u0e32\u0e04\u0e39\u0e48---emo_catcity_catcity030").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:\u0e41\u0e04\u0e17\u0e2b\u0e34\u0e27:]").append("---\u0e2b\u0e34\u0e27---emo_catcity_catcity031").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:\u0e41\u0e04\u0e17\u0e42\u0e01\u0e23\u0e18:]").append("---\u0e42\u0e01\u0e23\u0e18---emo_catcity_catcity032").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:\u0e41\u0e04\u0e17\u0e1d\u0e19:]").append("---\u0e1d\u0e19---emo_catcity_catcity033").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:\u0e41\u0e04\u0e17\u0e44\u0e21\u0e48\u0e40\u0e1b\u0e47\u0e19\u0e44\u0e23:]").append("---\u0e44\u0e21\u0e48\u0e40\u0e1b\u0e47\u0e19\u0e44\u0e23---emo_catcity_catcity034").append("\" />&nbsp;&nbsp;");
		// The last entry carries the closing "<br/>". It stays last only while this list is kept
		// in ascending resource-number order.
		builder.append("<img src=\"[:\u0e41\u0e04\u0e17\u0e42\u0e21\u0e42\u0e2b:]").append("---\u0e42\u0e21\u0e42\u0e2b---emo_catcity_catcity035").append("\" />&nbsp;&nbsp;<br/>");


		return builder.toString();
	}

}
