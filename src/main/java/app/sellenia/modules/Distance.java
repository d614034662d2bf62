/*
 * Pairs a readable distance text with its integer value, both public and mutable.
 */
package app.sellenia.modules;

public class Distance {
    public String text;
    public int value;

    public Distance(String text, int value) {
        this.text = text;
        this.value = value;
    }
}
