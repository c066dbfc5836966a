/*
 * Static helpers: category lookups from string-array resources, elapsed-time text, flag tests for
 * list types, conversion of decimal strings to and from a 62-character alphabet, a phone number
 * pattern check, date text, scoring, and mapping a SIM operator code to a one-character marker.
 * The application class joins the output of getdecTo62 and getHpCorpCodeSim to build its device
 * id.
 */
package com.telvomex.game.wordsearch;

import android.content.Context;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Util {
	
	/**
	 * Bit flags; a type of FRIENDS + RANKING (3) counts as both friend and ranking.
	 */
	public final static int RANKING = 0x01;
	public final static int FRIENDS = 0x02;
	/**
	 * Its length, 62, is the radix of both conversions, and each character's position is its digit
	 * value.
	 */
	static final String digits = "ABCDEFGHIJKLMNOPQR0123456789STUVWXYZabcdefghijklmnopqrstuvwxyz";
	
	/**
	 * There is no bounds check, so an out-of-range category throws.
	 */
	public static String getCategoryId(Context context, int category){
		String[] categories = context.getResources().getStringArray(R.array.category_values);
		return categories[category];
	}
	
	public static String getCategoryName(Context context, int category){
		String[] categories = context.getResources().getStringArray(R.array.category);
		return categories[category];
	}
	
	/**
	 * Hours wrap at 24, so whole days are dropped, and zero-valued leading units are left out:
	 * 3,725,000 ms gives 1 hour, 2 minutes and 5 seconds.
	 */
	public static String getTimeString(Context context, long diff) {
		if(diff < 0){
			return "";
		}
		long diffSeconds = diff / 1000 % 60;
		long diffMinutes = diff / (60 * 1000) % 60;
		long diffHours = diff / (60 * 60 * 1000) % 24;
		
		return diffHours > 0
				? diffHours + context.getString(R.string.hour) + " " + diffMinutes + context.getString(R.string.minute) + " " + diffSeconds + context.getString(R.string.second)
						: diffMinutes > 0
						? diffMinutes + context.getString(R.string.minute) + " " + diffSeconds + context.getString(R.string.second)
								: diffSeconds + context.getString(R.string.second);
	}
	
	public static boolean isFriend(int type) {
		// Only exact values match: 2 or 3 counts as a friend type, while other bit mixes such as 6
		// return false.
		switch(type){
		case FRIENDS:
		case FRIENDS + RANKING:
			return true;
		}
		return false;
	}
	
	public static boolean isRanking(int type) {
		switch(type){
		case RANKING:
		case FRIENDS + RANKING:
			return true;
		}
		return false;
	}
	
	public static String toObjectString(Object obj) {
		return obj == null ? "" : obj.toString();
	}
	
	/**
	 * Takes the remainder and truncated quotient by 62, prepending the matching character, until
	 * the quotient is zero: "62" gives 'A' then 'B', so "BA"; "0" gives "A".
	 */
	public static String getdecTo62(String digitsStr){

        BigDecimal num = new BigDecimal(digitsStr);
        if (num.signum() == -1) {
            return "";
        }else{
            int digit = 0;
        	BigDecimal _num  = new BigDecimal(num.toString());
        	BigDecimal _digitNum  = new BigDecimal(digits.length());
            StringBuffer resultStr = new StringBuffer();
            
            while(_num.signum() != -1) {
                BigDecimal _digit  = _num.remainder(_digitNum);
                _num = _num.divide(_digitNum, 0, RoundingMode.DOWN);
              
                char ch = digits.charAt(_digit.intValue());

                resultStr.insert(0 , ch);
                if (_num.compareTo(BigDecimal.ZERO) == 0) {
                	break;
                } else {
                	++digit;
                }
            }
            
            return resultStr.toString();
        }
    }
	
	/**
	 * Walks from the last character, adding each character's index × 62^position: "BA" gives 0 +
	 * 1×62 = "62". A character outside the alphabet returns empty.
	 */
	public static String get62Todec(String base62Str){
        BigDecimal radix = new BigDecimal(0);
        int power = 0;
        int i = 0;
        for(i = base62Str.length() - 1; i > -1; i--){
            int idx = digits.indexOf(base62Str.charAt(i));
            if(idx <0){
                return "";
            }else{
            	BigDecimal base = new BigDecimal(""+digits.length());
        		BigDecimal _i   = new BigDecimal(""+idx);
        		radix = radix.add(base.pow(power).multiply(_i));
        		power++;
            }
        }
        return radix.toString();
    }
	
	public static boolean isValidPhoneNumber(String phoneNumber) {
        boolean isValid = false;
        if(phoneNumber != null){
        	String expression = "^((01[1|6|7|8|9])[1-9]+[0-9]{6,7})|(010[1-9][0-9]{7})$";
        	Pattern pattern = Pattern.compile(expression);
        	Matcher matcher = pattern.matcher(phoneNumber);

        	if (matcher.matches()){
        		isValid = true;
        	}
        }
        return isValid;
    }
	
   	public static String getDateString(String formatter){
		SimpleDateFormat sdfNow = new SimpleDateFormat(formatter);
		return sdfNow.format(Calendar.getInstance().getTime());
	}

   	/**
   	 * Example: basedIndex 2 with 5 moves scores 3 × 5 = 15.
   	 */
   	public static long gotPoint(int basedIndex, int moves){
   		return (basedIndex + 1) * moves;
   	}
   	
   	/**
   	 * Only five-character codes starting with "450" map to a marker: final digits 02, 04 or 08
   	 * give "!", 01 or 05 give "@", and 06 gives "_". Anything else, null included, gives empty.
   	 */
   	public static String getHpCorpCodeSim(String simCode) {
   		return simCode == null || simCode.length() != 5 ? "" :
   			simCode.startsWith("450") ? 
   					simCode.substring(simCode.length() - 2).equals("02") ? "!" : 
   					simCode.substring(simCode.length() - 2).equals("04") ? "!" :
   					simCode.substring(simCode.length() - 2).equals("08") ? "!":
   					simCode.substring(simCode.length() - 2).equals("05") ? "@" :
   					simCode.substring(simCode.length() - 2).equals("01") ? "@" :
   					simCode.substring(simCode.length() - 2).equals("06") ? "_" : "" : "";
   	}
}
