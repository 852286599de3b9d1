/*
 * Maps two-letter flag codes to Android drawable resource IDs for small flag images, and maps
 * positions in a fixed flag list back to codes. getFlagIcon turns a code into a drawable.
 * getAllFlagIdsAsList builds the ordered list of 98 drawables, and
 * getFlagTypeByPositionInTheFlagsList turns an index into that list back into a code. The last two
 * must stay in step: for each index i from 0 to 97, passing the code returned for i to getFlagIcon
 * gives the drawable the list holds at i. Unknown codes and out-of-range positions both fall back
 * to the "bg" flag, and no state is kept between calls.
 */
package org.dravanex.android.utils;

import java.util.ArrayList;
import java.util.List;

import org.dravanex.android.R;

/**
 * Has no fields and only static methods. Its three lookups share nothing at run time and agree
 * only because their case lists and add calls are written in the same order.
 */
public class FlagsUtil {

    /**
     * Resolves a flag code to a drawable ID by exact, case-sensitive string matching in the switch
     * below. Codes with no case, such as "EN", " en" or an empty string, leave the initial value
     * unchanged and return the "bg" drawable, so a caller cannot tell an unknown code from "bg" by
     * the result alone. A null argument throws NullPointerException, because a Java switch on a
     * String calls hashCode on it. Several codes share one drawable, so the mapping is not
     * one-to-one.
     */
    public static int getFlagIcon(String flagType) {
        // This starting value is the only fallback, because the switch below has no default
        // branch. Any code that matches no case returns this drawable, so changing the result for
        // unknown codes means changing this line.
        int flagIcon = R.drawable.small_flag_bg;

        // Each case assigns and then breaks, so at most one assignment runs per call. The one
        // exception is "gr", whose empty case falls through into "el".
        switch (flagType) {
            // Assigns the value the variable already holds, so dropping this case would not change
            // any result. It keeps the case order aligned with getAllFlagIdsAsList, whose index 0
            // is this drawable.
            case "bg":
                flagIcon = R.drawable.small_flag_bg;
                break;
            case "en":
                flagIcon = R.drawable.small_flag_en;
                break;
            case "es":
                flagIcon = R.drawable.small_flag_es;
                break;
            case "it":
                flagIcon = R.drawable.small_flag_it;
                break;
            case "ro":
                flagIcon = R.drawable.small_flag_ro;
                break;
            case "tr":
                flagIcon = R.drawable.small_flag_tr;
                break;
            case "sr":
                flagIcon = R.drawable.small_flag_sr;
                break;
            case "hr":
                flagIcon = R.drawable.small_flag_hr;
                break;
            case "pl":
                flagIcon = R.drawable.small_flag_pl;
                break;
            case "fr":
                flagIcon = R.drawable.small_flag_fr;
                break;
            case "de":
                flagIcon = R.drawable.small_flag_de;
                break;
            // "ar" and the "ae" alias below both resolve to small_flag_ar. Looking that drawable
            // up in getAllFlagIdsAsList gives index 11, and getFlagTypeByPositionInTheFlagsList
            // turns 11 into "ar", never "ae".
            case "ar":
                flagIcon = R.drawable.small_flag_ar;
                break;
            case "ae": //UAE
                flagIcon = R.drawable.small_flag_ar;
                break;
            case "fa":
                flagIcon = R.drawable.small_flag_fa;
                break;
            case "ru":
                flagIcon = R.drawable.small_flag_ru;
                break;
            case "mk":
                flagIcon = R.drawable.small_flag_mk;
                break;
            // "gr" has no statements or break, so it falls through into "el" and both codes give
            // small_flag_el. Position 15 maps back only to "el".
            case "gr":
            case "el":
                flagIcon = R.drawable.small_flag_el;
                break;
            case "il":
                flagIcon = R.drawable.small_flag_il;
                break;
            case "pt":
                flagIcon = R.drawable.small_flag_pt;
                break;
            case "br":
                flagIcon = R.drawable.small_flag_br;
                break;
            case "sk":
                flagIcon = R.drawable.small_flag_sk;
                break;
            case "cn":
                flagIcon = R.drawable.small_flag_cn;
                break;
            case "hi":
                flagIcon = R.drawable.small_flag_hi;
                break;
            case "jp":
                flagIcon = R.drawable.small_flag_jp;
                break;
            case "se": //Sweden
                flagIcon = R.drawable.small_flag_se;
                break;
            case "si": //Slovenia
                flagIcon = R.drawable.small_flag_si;
                break;
            case "al": // Albania
                flagIcon = R.drawable.small_flag_al;
                break;
            case "az": // Azerbaijan
                flagIcon = R.drawable.small_flag_az;
                break;
            case "ba": // Bosnia
                flagIcon = R.drawable.small_flag_ba;
                break;
            case "cz": // Czech Republic
                flagIcon = R.drawable.small_flag_cz;
                break;
            case "da": // Denmark
                flagIcon = R.drawable.small_flag_da;
                break;
            case "ee": // Estonia
                flagIcon = R.drawable.small_flag_ee;
                break;
            case "hu": // Hungary
                flagIcon = R.drawable.small_flag_hu;
                break;
            case "id": // Indonesia
                flagIcon = R.drawable.small_flag_id;
                break;
            case "ka": // Georgia
                flagIcon = R.drawable.small_flag_ka;
                break;
            case "lv": // Latvia
                flagIcon = R.drawable.small_flag_lv;
                break;
            case "me": // Montenegro
                flagIcon = R.drawable.small_flag_me;
                break;
            case "mn": // Mongolia
                flagIcon = R.drawable.small_flag_mn;
                break;
            case "mt": // Malta
                flagIcon = R.drawable.small_flag_mt;
                break;
            case "my": // Malaysia
                flagIcon = R.drawable.small_flag_my;
                break;
            case "nl": // Netherlands
                flagIcon = R.drawable.small_flag_nl;
                break;
            case "no": // Norway
                flagIcon = R.drawable.small_flag_no;
                break;
            case "ph": // Philippines
                flagIcon = R.drawable.small_flag_ph;
                break;
            case "pk": // Pakistan
                flagIcon = R.drawable.small_flag_pk;
                break;
            // "uk" and "ua" on the next case share small_flag_uk, which sits at index 43 of
            // getAllFlagIdsAsList. Position 43 maps back to "uk", so a flag chosen as "ua" comes
            // back as "uk" once it has gone through a position.
            case "uk":
                flagIcon = R.drawable.small_flag_uk;
                break;
            case "ua": // Uk for Ukraine
                flagIcon = R.drawable.small_flag_uk;
                break;
            case "vn": // Vietnam
                flagIcon = R.drawable.small_flag_vn;
                break;
            // Handled like the country codes around it: it occupies index 45 of
            // getAllFlagIdsAsList and position 45 of the reverse lookup.
            case "eu": // European Union
                flagIcon = R.drawable.small_flag_eu;
                break;
            case "us": // United states
                flagIcon = R.drawable.small_flag_us;
                break;
            case "am": // Armenia
                flagIcon = R.drawable.small_flag_am;
                break;
            case "au": // Australia
                flagIcon = R.drawable.small_flag_au;
                break;
            case "bd": // Bangladesh
                flagIcon = R.drawable.small_flag_bd;
                break;
            case "be": // Belgium
                flagIcon = R.drawable.small_flag_be;
                break;
            case "bh": // Bahrain
                flagIcon = R.drawable.small_flag_bh;
                break;
            case "bo": // Bolivia
                flagIcon = R.drawable.small_flag_bo;
                break;
            case "ca": // Canada
                flagIcon = R.drawable.small_flag_ca;
                break;
            case "ch": // Switzerland
                flagIcon = R.drawable.small_flag_ch;
                break;
            case "cl": // Chile
                flagIcon = R.drawable.small_flag_cl;
                break;
            case "cm": // Cameroon
                flagIcon = R.drawable.small_flag_cm;
                break;
            case "co": // Colombia
                flagIcon = R.drawable.small_flag_co;
                break;
            case "cy": // Cyprus
                flagIcon = R.drawable.small_flag_cy;
                break;
            case "dz": // Algeria
                flagIcon = R.drawable.small_flag_dz;
                break;
            case "fi": // Finland
                flagIcon = R.drawable.small_flag_fi;
                break;
            case "fm": // Micronesia
                flagIcon = R.drawable.small_flag_fm;
                break;
            case "hk": // Hong Kong
                flagIcon = R.drawable.small_flag_hk;
                break;
            case "ie": // Ireland
                flagIcon = R.drawable.small_flag_ie;
                break;
            case "iq": // Iraq
                flagIcon = R.drawable.small_flag_iq;
                break;
            case "is": // Iceland
                flagIcon = R.drawable.small_flag_is;
                break;
            case "jo": // Jordan
                flagIcon = R.drawable.small_flag_jo;
                break;
            case "kh": // Cambodia
                flagIcon = R.drawable.small_flag_kh;
                break;
            case "kr": // South Korea
                flagIcon = R.drawable.small_flag_kr;
                break;
            case "kw": // Kuwait
                flagIcon = R.drawable.small_flag_kw;
                break;
            case "kz": // Kazakhstan
                flagIcon = R.drawable.small_flag_kz;
                break;
            case "lb": // Lebanon
                flagIcon = R.drawable.small_flag_lb;
                break;
            case "li": // Liechtenstein
                flagIcon = R.drawable.small_flag_li;
                break;
            case "lk": // Sri Lanka
                flagIcon = R.drawable.small_flag_lk;
                break;
            case "lu": // Luxembourg
                flagIcon = R.drawable.small_flag_lu;
                break;
            case "ma": // Morocco
                flagIcon = R.drawable.small_flag_ma;
                break;
            case "mc": // Monaco
                flagIcon = R.drawable.small_flag_mc;
                break;
            case "ml": // Mali
                flagIcon = R.drawable.small_flag_ml;
                break;
            case "mo": // Macau
                flagIcon = R.drawable.small_flag_mo;
                break;
            case "mr": // Mauritania
                flagIcon = R.drawable.small_flag_mr;
                break;
            case "ng": // Nigeria
                flagIcon = R.drawable.small_flag_ng;
                break;
            case "nz": // New Zealand
                flagIcon = R.drawable.small_flag_nz;
                break;
            case "pe": // Peru
                flagIcon = R.drawable.small_flag_pe;
                break;
            case "pg": // Papua New Guinea
                flagIcon = R.drawable.small_flag_pg;
                break;
            case "pr": // Puerto Rico
                flagIcon = R.drawable.small_flag_pr;
                break;
            case "rs": // Serbia
                flagIcon = R.drawable.small_flag_rs;
                break;
            case "sc": // Seychelles
                flagIcon = R.drawable.small_flag_sc;
                break;
            case "sd": // Sudan
                flagIcon = R.drawable.small_flag_sd;
                break;
            case "sg": // Singapore
                flagIcon = R.drawable.small_flag_sg;
                break;
            case "th": // Thailand
                flagIcon = R.drawable.small_flag_th;
                break;
            case "tn": // Tunisia
                flagIcon = R.drawable.small_flag_tn;
                break;
            case "to": // Tonga
                flagIcon = R.drawable.small_flag_to;
                break;
            case "uy": // Uruguay
                flagIcon = R.drawable.small_flag_uy;
                break;
            case "ve": // Venezuela
                flagIcon = R.drawable.small_flag_ve;
                break;
            case "wa":
                flagIcon = R.drawable.small_flag_wa;
                break;
            case "ye": // Yemen
                flagIcon = R.drawable.small_flag_ye;
                break;
            case "za": // South Africa
                flagIcon = R.drawable.small_flag_za;
                break;
            // Last case, matching index 97 of getAllFlagIdsAsList and the last numbered position.
            // A new flag added here also needs an entry appended to that list and a case 98 in
            // getFlagTypeByPositionInTheFlagsList, or the round trip between index and code fails
            // for it.
            case "ag":
                flagIcon = R.drawable.small_flag_ag;
                break;
        }

        return flagIcon;
    }

    // Order matches the positions used by getFlagTypeByPositionInTheFlagsList
    public static List<Integer> getAllFlagIdsAsList() {
        // A new ArrayList is built and filled with 98 boxed entries on every call. A caller can
        // therefore change its list without affecting what later calls return.
        List<Integer> allFlags = new ArrayList<>();
        // Index 0. Each add appends at the next index, so an entry's position is its place in this
        // sequence, and getFlagTypeByPositionInTheFlagsList numbers its cases from the same order.
        allFlags.add(R.drawable.small_flag_bg);
        allFlags.add(R.drawable.small_flag_en);
        allFlags.add(R.drawable.small_flag_es);
        allFlags.add(R.drawable.small_flag_it);
        allFlags.add(R.drawable.small_flag_ro);
        allFlags.add(R.drawable.small_flag_tr);
        allFlags.add(R.drawable.small_flag_sr);
        allFlags.add(R.drawable.small_flag_hr);
        allFlags.add(R.drawable.small_flag_pl);
        allFlags.add(R.drawable.small_flag_fr);
        allFlags.add(R.drawable.small_flag_de);
        // Index 11, matched by case 11 ("ar") in the position lookup. The "ae" alias has no entry
        // of its own, and no drawable appears twice in this list, so looking a drawable up here
        // gives a single index.
        allFlags.add(R.drawable.small_flag_ar);
        allFlags.add(R.drawable.small_flag_fa);
        allFlags.add(R.drawable.small_flag_ru);
        allFlags.add(R.drawable.small_flag_mk);
        // Index 15, which the position lookup names "el", not "gr".
        allFlags.add(R.drawable.small_flag_el);
        allFlags.add(R.drawable.small_flag_il);
        allFlags.add(R.drawable.small_flag_pt);
        allFlags.add(R.drawable.small_flag_br);
        allFlags.add(R.drawable.small_flag_sk);
        allFlags.add(R.drawable.small_flag_cn);
        allFlags.add(R.drawable.small_flag_hi);
        allFlags.add(R.drawable.small_flag_jp);
        allFlags.add(R.drawable.small_flag_se);
        allFlags.add(R.drawable.small_flag_si);
        allFlags.add(R.drawable.small_flag_al);
        allFlags.add(R.drawable.small_flag_az);
        allFlags.add(R.drawable.small_flag_ba);
        allFlags.add(R.drawable.small_flag_cz);
        allFlags.add(R.drawable.small_flag_da);
        allFlags.add(R.drawable.small_flag_ee);
        allFlags.add(R.drawable.small_flag_hu);
        allFlags.add(R.drawable.small_flag_id);
        allFlags.add(R.drawable.small_flag_ka);
        allFlags.add(R.drawable.small_flag_lv);
        allFlags.add(R.drawable.small_flag_me);
        allFlags.add(R.drawable.small_flag_mn);
        allFlags.add(R.drawable.small_flag_mt);
        allFlags.add(R.drawable.small_flag_my);
        allFlags.add(R.drawable.small_flag_nl);
        allFlags.add(R.drawable.small_flag_no);
        allFlags.add(R.drawable.small_flag_ph);
        allFlags.add(R.drawable.small_flag_pk);
        // Index 43. Both "uk" and "ua" resolve to this drawable in getFlagIcon, but it is listed
        // only once.
        allFlags.add(R.drawable.small_flag_uk);
        allFlags.add(R.drawable.small_flag_vn);
        allFlags.add(R.drawable.small_flag_eu);
        allFlags.add(R.drawable.small_flag_us);
        allFlags.add(R.drawable.small_flag_am);
        allFlags.add(R.drawable.small_flag_au);
        allFlags.add(R.drawable.small_flag_bd);
        allFlags.add(R.drawable.small_flag_be);
        allFlags.add(R.drawable.small_flag_bh);
        allFlags.add(R.drawable.small_flag_bo);
        allFlags.add(R.drawable.small_flag_ca);
        allFlags.add(R.drawable.small_flag_ch);
        allFlags.add(R.drawable.small_flag_cl);
        allFlags.add(R.drawable.small_flag_cm);
        allFlags.add(R.drawable.small_flag_co);
        allFlags.add(R.drawable.small_flag_cy);
        allFlags.add(R.drawable.small_flag_dz);
        allFlags.add(R.drawable.small_flag_fi);
        allFlags.add(R.drawable.small_flag_fm);
        allFlags.add(R.drawable.small_flag_hk);
        allFlags.add(R.drawable.small_flag_ie);
        allFlags.add(R.drawable.small_flag_iq);
        allFlags.add(R.drawable.small_flag_is);
        allFlags.add(R.drawable.small_flag_jo);
        allFlags.add(R.drawable.small_flag_kh);
        allFlags.add(R.drawable.small_flag_kr);
        allFlags.add(R.drawable.small_flag_kw);
        allFlags.add(R.drawable.small_flag_kz);
        allFlags.add(R.drawable.small_flag_lb);
        allFlags.add(R.drawable.small_flag_li);
        allFlags.add(R.drawable.small_flag_lk);
        allFlags.add(R.drawable.small_flag_lu);
        allFlags.add(R.drawable.small_flag_ma);
        allFlags.add(R.drawable.small_flag_mc);
        allFlags.add(R.drawable.small_flag_ml);
        allFlags.add(R.drawable.small_flag_mo);
        allFlags.add(R.drawable.small_flag_mr);
        allFlags.add(R.drawable.small_flag_ng);
        allFlags.add(R.drawable.small_flag_nz);
        allFlags.add(R.drawable.small_flag_pe);
        allFlags.add(R.drawable.small_flag_pg);
        allFlags.add(R.drawable.small_flag_pr);
        allFlags.add(R.drawable.small_flag_rs);
        allFlags.add(R.drawable.small_flag_sc);
        allFlags.add(R.drawable.small_flag_sd);
        allFlags.add(R.drawable.small_flag_sg);
        allFlags.add(R.drawable.small_flag_th);
        allFlags.add(R.drawable.small_flag_tn);
        allFlags.add(R.drawable.small_flag_to);
        allFlags.add(R.drawable.small_flag_uy);
        allFlags.add(R.drawable.small_flag_ve);
        allFlags.add(R.drawable.small_flag_wa);
        allFlags.add(R.drawable.small_flag_ye);
        allFlags.add(R.drawable.small_flag_za);
        // Index 97, the last entry, which gives the list a size of 98. The valid positions for
        // getFlagTypeByPositionInTheFlagsList are therefore 0 to 97, exactly its numbered cases.
        allFlags.add(R.drawable.small_flag_ag);

        // The size and order of the returned list define the indexes the position lookup accepts.
        // Inserting an entry anywhere but the end shifts every later index by one, so the position
        // cases from that point on would all need renumbering together.
        return allFlags;
    }

    /**
     * Returns the flag code for an index into getAllFlagIdsAsList, so getFlagIcon of the result
     * equals the list entry at that index for each index from 0 to 97. For example, position 43
     * gives "uk", getFlagIcon("uk") gives small_flag_uk, and index 43 of the list holds
     * small_flag_uk. The alias codes "ae", "gr" and "ua" are never returned, so codes that pass
     * through a position come back as "ar", "el" and "uk".
     */
    public static String getFlagTypeByPositionInTheFlagsList(int position) {
        String flagType;
        // The numbered cases follow the exact order of the add calls in getAllFlagIdsAsList, and
        // this order is the only link between the two. Reordering either side without the other
        // pairs a position with the wrong code without any error.
        switch (position) {
            // Position 0 gives "bg", the same code the default branch returns, so position 0 and
            // any invalid position give identical results.
            case 0: {
                flagType = "bg";
                break;
            }
            case 1: {
                flagType = "en";
                break;
            }
            case 2: {
                flagType = "es";
                break;
            }
            case 3: {
                flagType = "it";
                break;
            }
            case 4: {
                flagType = "ro";
                break;
            }
            case 5: {
                flagType = "tr";
                break;
            }
            case 6: {
                flagType = "sr";
                break;
            }
            case 7: {
                flagType = "hr";
                break;
            }
            case 8: {
                flagType = "pl";
                break;
            }
            case 9: {
                flagType = "fr";
                break;
            }
            case 10: {
                flagType = "de";
                break;
            }
            case 11: {
                flagType = "ar";
                break;
            }
            case 12: {
                flagType = "fa";
                break;
            }
            case 13: {
                flagType = "ru";
                break;
            }
            case 14: {
                flagType = "mk";
                break;
            }
            // Returns "el" rather than "gr", although getFlagIcon accepts both for this drawable.
            case 15: {
                flagType = "el";
                break;
            }
            case 16: {
                flagType = "il";
                break;
            }
            case 17: {
                flagType = "pt";
                break;
            }
            case 18: {
                flagType = "br";
                break;
            }
            case 19: {
                flagType = "sk";
                break;
            }
            case 20: {
                flagType = "cn";
                break;
            }
            case 21: {
                flagType = "hi";
                break;
            }
            case 22: {
                flagType = "jp";
                break;
            }
            case 23: {
                flagType = "se";
                break;
            }
            case 24: {
                flagType = "si";
                break;
            }
            case 25: {
                flagType = "al";
                break;
            }
            case 26: {
                flagType = "az";
                break;
            }
            case 27: {
                flagType = "ba";
                break;
            }
            case 28: {
                flagType = "cz";
                break;
            }
            case 29: {
                flagType = "da";
                break;
            }
            case 30: {
                flagType = "ee";
                break;
            }
            case 31: {
                flagType = "hu";
                break;
            }
            case 32: {
                flagType = "id";
                break;
            }
            case 33: {
                flagType = "ka";
                break;
            }
            case 34: {
                flagType = "lv";
                break;
            }
            case 35: {
                flagType = "me";
                break;
            }
            case 36: {
                flagType = "mn";
                break;
            }
            case 37: {
                flagType = "mt";
                break;
            }
            case 38: {
                flagType = "my";
                break;
            }
            case 39: {
                flagType = "nl";
                break;
            }
            case 40: {
                flagType = "no";
                break;
            }
            case 41: {
                flagType = "ph";
                break;
            }
            case 42: {
                flagType = "pk";
                break;
            }
            // Names the drawable shared by "uk" and "ua". Returning "uk" keeps getFlagIcon's
            // result equal to list index 43.
            case 43: {
                flagType = "uk";
                break;
            }
            case 44: {
                flagType = "vn";
                break;
            }
            case 45: {
                flagType = "eu";
                break;
            }
            case 46: {
                flagType = "us";
                break;
            }
            case 47: {
                flagType = "am";
                break;
            }
            case 48: {
                flagType = "au";
                break;
            }
            case 49: {
                flagType = "bd";
                break;
            }
            case 50: {
                flagType = "be";
                break;
            }
            case 51: {
                flagType = "bh";
                break;
            }
            case 52: {
                flagType = "bo";
                break;
            }
            case 53: {
                flagType = "ca";
                break;
            }
            case 54: {
                flagType = "ch";
                break;
            }
            case 55: {
                flagType = "cl";
                break;
            }
            case 56: {
                flagType = "cm";
                break;
            }
            case 57: {
                flagType = "co";
                break;
            }
            case 58: {
                flagType = "cy";
                break;
            }
            case 59: {
                flagType = "dz";
                break;
            }
            case 60: {
                flagType = "fi";
                break;
            }
            case 61: {
                flagType = "fm";
                break;
            }
            case 62: {
                flagType = "hk";
                break;
            }
            case 63: {
                flagType = "ie";
                break;
            }
            case 64: {
                flagType = "iq";
                break;
            }
            case 65: {
                flagType = "is";
                break;
            }
            case 66: {
                flagType = "jo";
                break;
            }
            case 67: {
                flagType = "kh";
                break;
            }
            case 68: {
                flagType = "kr";
                break;
            }
            case 69: {
                flagType = "kw";
                break;
            }
            case 70: {
                flagType = "kz";
                break;
            }
            case 71: {
                flagType = "lb";
                break;
            }
            case 72: {
                flagType = "li";
                break;
            }
            case 73: {
                flagType = "lk";
                break;
            }
            case 74: {
                flagType = "lu";
                break;
            }
            case 75: {
                flagType = "ma";
                break;
            }
            case 76: {
                flagType = "mc";
                break;
            }
            case 77: {
                flagType = "ml";
                break;
            }
            case 78: {
                flagType = "mo";
                break;
            }
            case 79: {
                flagType = "mr";
                break;
            }
            case 80: {
                flagType = "ng";
                break;
            }
            case 81: {
                flagType = "nz";
                break;
            }
            case 82: {
                flagType = "pe";
                break;
            }
            case 83: {
                flagType = "pg";
                break;
            }
            case 84: {
                flagType = "pr";
                break;
            }
            case 85: {
                flagType = "rs";
                break;
            }
            case 86: {
                flagType = "sc";
                break;
            }
            case 87: {
                flagType = "sd";
                break;
            }
            case 88: {
                flagType = "sg";
                break;
            }
            case 89: {
                flagType = "th";
                break;
            }
            case 90: {
                flagType = "tn";
                break;
            }
            case 91: {
                flagType = "to";
                break;
            }
            case 92: {
                flagType = "uy";
                break;
            }
            case 93: {
                flagType = "ve";
                break;
            }
            case 94: {
                flagType = "wa";
                break;
            }
            case 95: {
                flagType = "ye";
                break;
            }
            case 96: {
                flagType = "za";
                break;
            }
            // Highest valid position, matching the 98th and last entry of getAllFlagIdsAsList.
            case 97: {
                flagType = "ag";
                break;
            }
            // Negative positions and any position of 98 or more land here and give "bg". An
            // out-of-range index such as -1 or 98 is treated like position 0 rather than raising
            // an error, so callers that need to detect a bad index must check it against the list
            // size themselves.
            default: {
                flagType = "bg";
                break;
            }
        }
        // Never null, since every branch, the default included, assigns a code before its break.
        return flagType;
    }
}
