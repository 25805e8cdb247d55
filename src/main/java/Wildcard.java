/*
 * Matches strings against wildcard patterns where ';' separates alternatives, '*' matches any run
 * and '?' any single character. The constructor splits each alternative into literal words and '*'
 * tokens. getMatchedSubstring finds the first word at its leftmost place, middle words in order
 * after it and the last word at its rightmost place, and returns the span they cover. matches
 * needs that span to equal the whole string, and replace turns each matched span into dest.
 */
import java.util.StringTokenizer;

public class Wildcard
{
	private String[][] pattern;

	public boolean matches(String s){
		for(int k=0; k<pattern.length; k++)
			if(s.equals(getMatchedSubstring(s, k))) return true;
		return false;
	}

	public Wildcard(String regexp){
		// An empty pattern is rejected.
		if(regexp.length() <= 0) throw new IllegalArgumentException();

		//連続する'*'を1つにまとめる
		int tmp;
		// Collapses runs of '*': for "a**b" indexOf gives 1, tmp is 2, and "a*" + "b" leaves
		// "a*b".
		while((tmp = regexp.indexOf("**")+1) > 0)
			regexp = regexp.substring(0, tmp) + regexp.substring(tmp+1);
		
		StringTokenizer st = new StringTokenizer(regexp, ";");
		pattern = new String[st.countTokens()][];
		for(int j=0; j<pattern.length; j++){
			// With delimiters returned, "a*b" splits into "a", "*" and "b".
			StringTokenizer st2 = new StringTokenizer(st.nextToken(), "*", true);
			pattern[j] = new String[st2.countTokens()];
			for(int k=0; k<pattern[j].length; k++)
				pattern[j][k] = st2.nextToken();
		}
	}

	/**
	 * Returns the first position from from on where the word fits, '?' matching any character, or
	 * -1: the word "a?c" in "xabc" gives 1.
	 */
	protected int index(String s, int pat, int word, int from){
		for(int i=from; i<s.length(); i++)
			for(int j=0; (i+j)<s.length(); j++)
				if(pattern[pat][word].charAt(j) == '?'
				  || s.charAt(i+j) == pattern[pat][word].charAt(j)){
					if(j == pattern[pat][word].length()-1) return i;
				}else break;
		return -1;
	}

	public String getMatchedSubstring(String s){
		for(int j=0; j<pattern.length; j++){
			String tmp = getMatchedSubstring(s, j);
			if(tmp != null) return tmp;
		}
		return null;
	}
	
	private String getMatchedSubstring(String s, int pat){
		int k=0, idx = 0;
		int start = 0;

		if(!pattern[pat][0].equals("*")){
			if((idx = index(s, pat, 0, idx)) < 0) return null;

			if(pattern[pat].length < 2)
				return s.substring(idx, idx+pattern[pat][0].length());

			start = idx;
			idx += pattern[pat][0].length();
		}else if(pattern[pat].length < 2) return s;

		for(k++; k < pattern[pat].length-1; k++){
			if(pattern[pat][k].equals("*")) continue;

			if((idx = index(s, pat, k, idx)) < 0) return null;

			idx += pattern[pat][k].length();
		}

		// A trailing '*' takes everything from the first word's start to the end.
		if(pattern[pat][k].equals("*")) return s.substring(start);
		
		if((idx = index(s, pat, k, idx)) < 0){
			return null;
		}
		
		// The last word is moved to its rightmost occurrence: "*.txt" on "a.txt.txt" finds 1 and
		// then 5, so the whole string is returned.
		for(;;){
			int tmp = index(s, pat, k, idx+1);
			if(tmp < 0) break;
			else idx = tmp;
		}
		
		return s.substring(start, idx+pattern[pat][k].length());
	}

	/**
	 * Every occurrence of each matched span becomes '*', then every '*', including any already in
	 * source, becomes dest: "*.txt" with source "a.txt" and dest "b" gives "b".
	 */
	public String replace(String source, String dest){
		for(int j=0; j<pattern.length; j++){
			String tmp;
			if((tmp = getMatchedSubstring(source, j)) != null)
				for(;;){
					int idx;
					if((idx = source.indexOf(tmp)) >= 0)
						source = source.substring(0, idx) + "*"
							+ source.substring(idx + tmp.length());
					else break;
				}
		}
		
		for(int idx; (idx = source.indexOf('*')) >= 0;)
			source = source.substring(0, idx) + dest + source.substring(idx+1);
		
		return source;
	}
}
