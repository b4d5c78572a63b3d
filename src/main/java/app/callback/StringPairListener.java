package app.callback;

public interface StringPairListener
{
    void onValues(String key, String value);
}
