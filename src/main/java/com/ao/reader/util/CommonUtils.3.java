package com.ao.reader.util;

/**
 * Static helpers that build HTML strings of emoticon image tags. Each call builds a new string.
 */
public class CommonUtils {

    /**
     * Returns one row of the nana emoticons as img tags, followed by a line break. Tags appear in
     * the order they are appended.
     */
    public static String getNanaHtml() {
        StringBuilder content = new StringBuilder();

        // 渲染表情
        String base = "<img src=\"";
        // Closes the src attribute and the tag, then adds two non-breaking spaces so neighbouring
        // images stay apart.
        String space = "\" />&nbsp;&nbsp;";

        // The src value is not a URL. It packs three fields joined by "---": the code in [: :],
        // the label, then the resource name. For example, this line yields <img
        // src="[:นานาก่อทราย:]---นานาก่อทราย---emo_nana_nana01" />&nbsp;&nbsp;. Text is inserted
        // without escaping, so no field may contain a double quote or "---".
        content.append(base + "[:นานาก่อทราย:]---นานาก่อทราย---emo_nana_nana01" + space);
        content.append(base + "[:นานาเล่นน้ำ:]---นานาเล่นน้ำ---emo_nana_nana02" + space);
        content.append(base + "[:นานามาลัย:]---นานามาลัย---emo_nana_nana03" + space);
        content.append(base + "[:นานาปีใหม่:]---นานาปีใหม่---emo_nana_nana04" + space);
        // The resource numbers skip some values (05, 08, 12, 13, 16 to 19). That is why each entry
        // is written out by hand rather than built in a numeric loop.
        content.append(base + "[:นานาเดินทาง:]---นานาเดินทาง---emo_nana_nana06" + space);
        content.append(base + "[:นานาจักรยาน:]---นานาจักรยาน---emo_nana_nana07" + space);
        content.append(base + "[:นานาแต่งตัว:]---นานาแต่งตัว---emo_nana_nana09" + space);
        content.append(base + "[:นานานอน:]---นานานอน---emo_nana_nana10" + space);
        content.append(base + "[:นานาเรียน:]---นานาเรียน---emo_nana_nana11" + space);
        content.append(base + "[:นานาอุ๊ต๊ะ:]---นานาอุ๊ต๊ะ---emo_nana_nana14" + space);
        content.append(base + "[:นานาเชิด:]---นานาเชิด---emo_nana_nana15" + space);
        content.append(base + "[:นานาโกรธ:]---นานาโกรธ---emo_nana_nana20" + space);
        content.append(base + "[:นานาสงสัย:]---นานาสงสัย---emo_nana_nana21" + space);
        content.append(base + "[:นานาเหงื่อตก:]---นานาเหงื่อตก---emo_nana_nana22" + space);
        content.append(base + "[:นานาเยี่ยม:]---นานาเยี่ยม---emo_nana_nana23" + space);
        content.append(base + "[:นานาเก่ง:]---นานาเก่ง---emo_nana_nana24" + space);
        content.append(base + "[:นานาโอเค:]---นานาโอเค---emo_nana_nana25" + space);
        content.append(base + "[:นานาโน:]---นานาโน---emo_nana_nana26" + space);
        content.append(base + "[:นานางงในงง:]---นานางงในงง---emo_nana_nana27" + space);
        content.append(base + "[:นานาเงินหมด:]---นานาเงินหมด---emo_nana_nana28" + space);
        content.append(base + "[:นานาเที่ยวไทย:]---นานาเที่ยวไทย---emo_nana_nana29" + space);
        content.append(base + "[:นานาเติมปาก:]---นานาเติมปาก---emo_nana_nana30" + space);
        content.append(base + "[:นานาเชียร์อัพ:]---นานาเชียร์อัพ---emo_nana_nana31" + space);
        content.append(base + "[:นานารักเลย:]---นานารักเลย---emo_nana_nana32" + space);
        content.append(base + "[:นานาจบข่าว:]---นานาจบข่าว---emo_nana_nana33" + space);


        // Ends the row, so two calls placed back to back render as separate lines.
        content.append("<br/>");

        return content.toString();
    }

    /**
     * Returns one row of the smiley emoticons in the same tag format as getNanaHtml, followed by a
     * line break.
     */
    public static String getSmileyHtml() {
        StringBuilder content = new StringBuilder();

        // 渲染表情
        String base = "<img src=\"";
        String space = "\" />&nbsp;&nbsp;";

        content.append(base + "[:อมยิ้ม01:]---อมยิ้ม01---emo_smiley_smiley01" + space);
        content.append(base + "[:อมยิ้ม02:]---อมยิ้ม02---emo_smiley_smiley02" + space);
        content.append(base + "[:อมยิ้ม03:]---อมยิ้ม03---emo_smiley_smiley03" + space);
        content.append(base + "[:อมยิ้ม04:]---อมยิ้ม04---emo_smiley_smiley04" + space);
        content.append(base + "[:อมยิ้ม05:]---อมยิ้ม05---emo_smiley_smiley05" + space);
        content.append(base + "[:อมยิ้ม06:]---อมยิ้ม06---emo_smiley_smiley06" + space);
        content.append(base + "[:อมยิ้ม07:]---อมยิ้ม07---emo_smiley_smiley07" + space);
        content.append(base + "[:อมยิ้ม08:]---อมยิ้ม08---emo_smiley_smiley08" + space);
        content.append(base + "[:อมยิ้ม09:]---อมยิ้ม09---emo_smiley_smiley09" + space);
        content.append(base + "[:อมยิ้ม10:]---อมยิ้ม10---emo_smiley_smiley10" + space);
        content.append(base + "[:อมยิ้ม11:]---อมยิ้ม11---emo_smiley_smiley11" + space);
        content.append(base + "[:อมยิ้ม12:]---อมยิ้ม12---emo_smiley_smiley12" + space);
        content.append(base + "[:อมยิ้ม13:]---อมยิ้ม13---emo_smiley_smiley13" + space);
        content.append(base + "[:อมยิ้ม14:]---อมยิ้ม14---emo_smiley_smiley14" + space);
        content.append(base + "[:อมยิ้ม15:]---อมยิ้ม15---emo_smiley_smiley15" + space);
        content.append(base + "[:อมยิ้ม16:]---อมยิ้ม16---emo_smiley_smiley16" + space);
        // Numbers 17, 24 and 27 are absent from this list. Keep the label and the resource suffix
        // paired when you add or remove an entry.
        content.append(base + "[:อมยิ้ม18:]---อมยิ้ม18---emo_smiley_smiley18" + space);
        content.append(base + "[:อมยิ้ม19:]---อมยิ้ม19---emo_smiley_smiley19" + space);
        content.append(base + "[:อมยิ้ม20:]---อมยิ้ม20---emo_smiley_smiley20" + space);
        content.append(base + "[:อมยิ้ม21:]---อมยิ้ม21---emo_smiley_smiley21" + space);
        content.append(base + "[:อมยิ้ม22:]---อมยิ้ม22---emo_smiley_smiley22" + space);
        content.append(base + "[:อมยิ้ม23:]---อมยิ้ม23---emo_smiley_smiley23" + space);
        content.append(base + "[:อมยิ้ม25:]---อมยิ้ม25---emo_smiley_smiley25" + space);
        content.append(base + "[:อมยิ้ม26:]---อมยิ้ม26---emo_smiley_smiley26" + space);
        content.append(base + "[:อมยิ้ม28:]---อมยิ้ม28---emo_smiley_smiley28" + space);
        content.append(base + "[:อมยิ้ม29:]---อมยิ้ม29---emo_smiley_smiley29" + space);
        content.append(base + "[:อมยิ้ม30:]---อมยิ้ม30---emo_smiley_smiley30" + space);
        content.append(base + "[:อมยิ้ม31:]---อมยิ้ม31---emo_smiley_smiley31" + space);
        content.append(base + "[:อมยิ้ม32:]---อมยิ้ม32---emo_smiley_smiley32" + space);
        content.append(base + "[:อมยิ้ม33:]---อมยิ้ม33---emo_smiley_smiley33" + space);
        content.append(base + "[:อมยิ้ม34:]---อมยิ้ม34---emo_smiley_smiley34" + space);
        content.append(base + "[:อมยิ้ม35:]---อมยิ้ม35---emo_smiley_smiley35" + space);
        content.append(base + "[:อมยิ้ม36:]---อมยิ้ม36---emo_smiley_smiley36" + space);
        content.append(base + "[:อมยิ้ม37:]---อมยิ้ม37---emo_smiley_smiley37" + space);
        content.append(base + "[:อมยิ้ม38:]---อมยิ้ม38---emo_smiley_smiley38" + space);
        content.append(base + "[:อมยิ้ม39:]---อมยิ้ม39---emo_smiley_smiley39" + space);
        content.append(base + "[:อมยิ้ม40:]---อมยิ้ม40---emo_smiley_smiley40" + space);
        content.append(base + "[:อมยิ้ม41:]---อมยิ้ม41---emo_smiley_smiley41" + space);
        content.append(base + "[:อมยิ้ม42:]---อมยิ้ม42---emo_smiley_smiley42" + space);
        content.append(base + "[:อมยิ้ม43:]---อมยิ้ม43---emo_smiley_smiley43" + space);
        content.append(base + "[:อมยิ้ม44:]---อมยิ้ม44---emo_smiley_smiley44" + space);
        content.append(base + "[:อมยิ้ม45:]---อมยิ้ม45---emo_smiley_smiley45" + space);
        content.append(base + "[:อมยิ้ม46:]---อมยิ้ม46---emo_smiley_smiley46" + space);
        content.append(base + "[:อมยิ้ม47:]---อมยิ้ม47---emo_smiley_smiley47" + space);
        content.append(base + "[:อมยิ้ม48:]---อมยิ้ม48---emo_smiley_smiley48" + space);
        content.append(base + "[:อมยิ้ม49:]---อมยิ้ม49---emo_smiley_smiley49" + space);
        content.append(base + "[:อมยิ้ม50:]---อมยิ้ม50---emo_smiley_smiley50" + space);

        content.append("<br/>");

        return content.toString();
    }
}
