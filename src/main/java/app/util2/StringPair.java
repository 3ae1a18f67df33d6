/*
 * Holds two strings as mutable public fields, with no checks.
 */
package app.util2;

public class StringPair
{
    public String first, second;

    public StringPair(String first, String second)
    {
        this.first = first;
        this.second = second;
    }
}
