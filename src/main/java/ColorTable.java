/**
 * Holds sixteen package-visible, mutable int fields set to fixed starting values; with no methods
 * of its own, any reading or changing of them happens in other classes.
 */
public final class ColorTable {
	int paletteValue1 = 198;
	int paletteValue2 = 160;
	int paletteValue3 = 179;
	int paletteValue4 = 122;
	int paletteValue5 = 160;
	int paletteValue6 = 141;
	int paletteValue7 = 82;
	int paletteValue8 = 120;
	int paletteValue9 = 101;
	int paletteValue10 = 158;
	int paletteValue11 = 120;
	int paletteValue12 = 139;
	int paletteValue13 = 82;
	int paletteValue14 = 158;
	int paletteValue15 = 122;
	int paletteValue16 = 198;
}
