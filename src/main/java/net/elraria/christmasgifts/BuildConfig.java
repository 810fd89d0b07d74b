package net.elraria.christmasgifts;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
