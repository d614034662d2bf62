/*
 * Pairs a readable duration text with its integer value, both public and mutable.
 */
package app.sellenia.modules;

public class Duration {
    public String text;
    public int value;

    public Duration(String text, int value) {
        this.text = text;
        this.value = value;
    }
}
