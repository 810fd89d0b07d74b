/*
 * Declares an empty Settings class with no fields or methods.
 */
package net.elraria.christmasgifts.data;

public class Settings {
}
