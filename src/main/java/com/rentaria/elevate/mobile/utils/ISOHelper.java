/*
 * Maps three-letter language codes to their two-letter forms through a static lookup table that
 * the static initializer fills once when the class loads. convertIso2 only reads that table, so
 * after loading no shared state changes. Codes with no entry come back unchanged. This includes
 * differently cased input and other three-letter spellings of the same language.
 */
package com.rentaria.elevate.mobile.utils;

import java.util.HashMap;

/**
 * Convert iso_3 code to iso_2 code
 */
public class ISOHelper {

    /**
     * Keys are lowercase three-letter codes and values are lowercase two-letter codes. Lookup is
     * exact and case-sensitive, so "eng" finds "en" while "ENG" finds nothing. Nothing outside the
     * static block writes to this map.
     */
    private static final HashMap<String, String> isoTToIso = new HashMap<>();

    static {
        // The JVM's class initialization fills the table before convertIso2 can run, so callers
        // never see it half built. Keys use forms such as "deu", "fra" and "zho". The alternative
        // spellings "ger", "fre" and "chi" are not keys and are returned exactly as given.
        isoTToIso.put("abk", "ab");
        isoTToIso.put("aar", "aa");
        isoTToIso.put("afr", "af");
        isoTToIso.put("aka", "ak");
        isoTToIso.put("sqi", "sq");
        isoTToIso.put("amh", "am");
        isoTToIso.put("ara", "ar");
        isoTToIso.put("arg", "an");
        isoTToIso.put("hye", "hy");
        isoTToIso.put("asm", "as");
        isoTToIso.put("ava", "av");
        isoTToIso.put("ave", "ae");
        isoTToIso.put("aym", "ay");
        isoTToIso.put("aze", "az");
        isoTToIso.put("bam", "bm");
        isoTToIso.put("bak", "ba");
        isoTToIso.put("eus", "eu");
        isoTToIso.put("bel", "be");
        isoTToIso.put("ben", "bn");
        isoTToIso.put("bih", "bh");
        isoTToIso.put("bis", "bi");
        isoTToIso.put("bos", "bs");
        isoTToIso.put("bre", "br");
        isoTToIso.put("bul", "bg");
        isoTToIso.put("mya", "my");
        isoTToIso.put("cat", "ca");
        isoTToIso.put("cha", "ch");
        isoTToIso.put("che", "ce");
        isoTToIso.put("nya", "ny");
        isoTToIso.put("zho", "zh");
        isoTToIso.put("chv", "cv");
        isoTToIso.put("cor", "kw");
        isoTToIso.put("cos", "co");
        isoTToIso.put("cre", "cr");
        isoTToIso.put("hrv", "hr");
        isoTToIso.put("ces", "cs");
        isoTToIso.put("dan", "da");
        isoTToIso.put("div", "dv");
        isoTToIso.put("nld", "nl");
        isoTToIso.put("dzo", "dz");
        isoTToIso.put("eng", "en");
        isoTToIso.put("epo", "eo");
        isoTToIso.put("est", "et");
        isoTToIso.put("ewe", "ee");
        isoTToIso.put("fao", "fo");
        isoTToIso.put("fij", "fj");
        isoTToIso.put("fin", "fi");
        isoTToIso.put("fra", "fr");
        isoTToIso.put("ful", "ff");
        isoTToIso.put("glg", "gl");
        isoTToIso.put("lug", "lg");
        isoTToIso.put("kat", "ka");
        isoTToIso.put("deu", "de");
        isoTToIso.put("ell", "el");
        isoTToIso.put("grn", "gn");
        isoTToIso.put("guj", "gu");
        isoTToIso.put("hat", "ht");
        isoTToIso.put("hau", "ha");
        isoTToIso.put("heb", "he");
        isoTToIso.put("her", "hz");
        isoTToIso.put("hin", "hi");
        isoTToIso.put("hmo", "ho");
        isoTToIso.put("hun", "hu");
        isoTToIso.put("isl", "is");
        isoTToIso.put("ido", "io");
        isoTToIso.put("ibo", "ig");
        isoTToIso.put("ind", "id");
        isoTToIso.put("ina", "ia");
        isoTToIso.put("ile", "ie");
        isoTToIso.put("iku", "iu");
        isoTToIso.put("ipk", "ik");
        isoTToIso.put("gle", "ga");
        isoTToIso.put("ita", "it");
        isoTToIso.put("jpn", "ja");
        isoTToIso.put("jav", "jv");
        isoTToIso.put("kal", "kl");
        isoTToIso.put("kan", "kn");
        isoTToIso.put("kau", "kr");
        isoTToIso.put("kas", "ks");
        isoTToIso.put("kaz", "kk");
        isoTToIso.put("khm", "km");
        isoTToIso.put("kik", "ki");
        isoTToIso.put("kin", "rw");
        isoTToIso.put("run", "rn");
        isoTToIso.put("kom", "kv");
        isoTToIso.put("kon", "kg");
        isoTToIso.put("kor", "ko");
        isoTToIso.put("kur", "ku");
        isoTToIso.put("kua", "kj");
        isoTToIso.put("kir", "ky");
        isoTToIso.put("lao", "lo");
        isoTToIso.put("lat", "la");
        isoTToIso.put("lav", "lv");
        isoTToIso.put("lim", "li");
        isoTToIso.put("lin", "ln");
        isoTToIso.put("lit", "lt");
        isoTToIso.put("lub", "lu");
        isoTToIso.put("ltz", "lb");
        isoTToIso.put("mkd", "mk");
        isoTToIso.put("mlg", "mg");
        isoTToIso.put("msa", "ms");
        isoTToIso.put("mal", "ml");
        isoTToIso.put("mlt", "mt");
        isoTToIso.put("glv", "gv");
        isoTToIso.put("mar", "mr");
        isoTToIso.put("mah", "mh");
        isoTToIso.put("mon", "mn");
        isoTToIso.put("mri", "mi");
        isoTToIso.put("nau", "na");
        isoTToIso.put("nav", "nv");
        isoTToIso.put("ndo", "ng");
        isoTToIso.put("nep", "ne");
        isoTToIso.put("nde", "nd");
        isoTToIso.put("sme", "se");
        // These are three separate keys. The general "nor" gives "no", while "nob" and "nno" keep
        // their own codes "nb" and "nn" instead of folding into "no".
        isoTToIso.put("nor", "no");
        isoTToIso.put("nob", "nb");
        isoTToIso.put("nno", "nn");
        isoTToIso.put("iii", "ii");
        isoTToIso.put("oci", "oc");
        isoTToIso.put("oji", "oj");
        isoTToIso.put("chu", "cu");
        isoTToIso.put("ori", "or");
        isoTToIso.put("orm", "om");
        isoTToIso.put("oss", "os");
        isoTToIso.put("pan", "pa");
        isoTToIso.put("pus", "ps");
        isoTToIso.put("fas", "fa");
        isoTToIso.put("pol", "pl");
        isoTToIso.put("por", "pt");
        isoTToIso.put("pli", "pi");
        isoTToIso.put("que", "qu");
        isoTToIso.put("ron", "ro");
        isoTToIso.put("roh", "rm");
        isoTToIso.put("rus", "ru");
        isoTToIso.put("smo", "sm");
        isoTToIso.put("sag", "sg");
        isoTToIso.put("san", "sa");
        isoTToIso.put("srd", "sc");
        isoTToIso.put("gla", "gd");
        isoTToIso.put("srp", "sr");
        isoTToIso.put("sna", "sn");
        isoTToIso.put("snd", "sd");
        isoTToIso.put("sin", "si");
        isoTToIso.put("slk", "sk");
        isoTToIso.put("slv", "sl");
        isoTToIso.put("som", "so");
        isoTToIso.put("nbl", "nr");
        isoTToIso.put("sot", "st");
        // The two-letter code is not always the first two letters of the key: "spa" gives "es",
        // "kin" gives "rw" and "sme" gives "se".
        isoTToIso.put("spa", "es");
        isoTToIso.put("sun", "su");
        isoTToIso.put("swa", "sw");
        isoTToIso.put("ssw", "ss");
        isoTToIso.put("swe", "sv");
        isoTToIso.put("tgl", "tl");
        isoTToIso.put("tah", "ty");
        isoTToIso.put("tgk", "tg");
        isoTToIso.put("tam", "ta");
        isoTToIso.put("tat", "tt");
        isoTToIso.put("tel", "te");
        isoTToIso.put("tha", "th");
        isoTToIso.put("bod", "bo");
        isoTToIso.put("tir", "ti");
        isoTToIso.put("ton", "to");
        isoTToIso.put("tso", "ts");
        isoTToIso.put("tsn", "tn");
        isoTToIso.put("tur", "tr");
        isoTToIso.put("tuk", "tk");
        isoTToIso.put("twi", "tw");
        isoTToIso.put("ukr", "uk");
        isoTToIso.put("urd", "ur");
        isoTToIso.put("uig", "ug");
        isoTToIso.put("uzb", "uz");
        isoTToIso.put("ven", "ve");
        isoTToIso.put("vie", "vi");
        isoTToIso.put("vol", "vo");
        isoTToIso.put("wln", "wa");
        isoTToIso.put("cym", "cy");
        isoTToIso.put("fry", "fy");
        isoTToIso.put("wol", "wo");
        isoTToIso.put("xho", "xh");
        isoTToIso.put("yid", "yi");
        isoTToIso.put("yor", "yo");
        isoTToIso.put("zha", "za");
        isoTToIso.put("zul", "zu");
    }


    /**
     * Returns the mapped two-letter code, or the input itself when the table has no key for it.
     * For example, "jpn" gives "ja", "ger" gives "ger" and "xyz" gives "xyz". Because a miss
     * echoes the input, a two-letter code passed in comes back as itself. A null code is not a
     * key, so null comes back as null.
     */
    public static String convertIso2(String code) {
        // The containsKey check makes a miss fall through to returning the input rather than the
        // null that get would give for an absent key.
        if (isoTToIso.containsKey(code)) {
            return isoTToIso.get(code);
        }
        return code;
    }
}
