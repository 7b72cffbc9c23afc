package unnamed;

public class StringDecoder {

    // XOR-decodes the string from its last character backwards, evolving the key after each character
    public static String decrypt(String sCharSequence) {
        char[] c = new char[sCharSequence.length()];

        for (int i = c.length - 1, key = 0x55; i >= 0; i--) {
            c[i] = (char) (sCharSequence.charAt(i) ^ key);
            // The mask keeps every key after the first within 0..63; only the last character uses
            // the full 0x55.
            key = ((char) (key ^ i) & 0x3F);
        }
        return new String(c);
    }

    // Like decrypt, but also mixes in the calling class and method name, cycled as a key stream
    public static String decryptWithCaller(String sCharSequence) {
        StackTraceElement[] stackTraces = new Exception().getStackTrace();
        // Index 1 is the direct caller, so the result depends on which class and method invoke
        // this; calling it through a helper yields different text.
        StackTraceElement caller = stackTraces[1];
        StringBuffer summary = new StringBuffer();
        summary.append(caller.getClassName()).append( caller.getMethodName());
        String otherString = summary.toString();
        int length = sCharSequence.length();
        char[] c = new char[length];

        for (int i = otherString.length() - 1, key = 0x55, j = length - 1; j >= 0; j--) {
            char tmp = otherString.charAt(i--);
            c[j] = (char) (tmp ^ key ^ sCharSequence.charAt(j));
            key = ((char) (key ^ (j ^ tmp)) & 0x3F);
            // Wraps the caller-name stream once exhausted, so input longer than the name reuses
            // it.
            if (i < 0) {
                i = otherString.length() - 1;
            }
        }
        return new String(c);
    }
}
