/*
 * Holds a size and a label; toString joins them, for example 320, 50, top.
 */
package ad.banner;

public class AdInfo {
    public int width;
    public int height;
    public String label;

    public AdInfo() {
    }

    public String toString() {
        return width + ", " + height + ", " + label;
    }
}
