/*
 * Checks the DateConverter model on its own, with no emulator. It covers the planet lookup by
 * number, decimal parsing and fixed-place formatting, and DecimalNumber arithmetic and math
 * functions against java.lang.Math. It also checks serial-date conversion against
 * java.time.LocalDate over two centuries. The `d` helper builds every decimal from text, so each
 * value is exact as written.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.time.LocalDate;
import org.junit.Test;

/**
 * The rules of DateConverter that the MIDlet's jobs rest on.
 */
public class DateConverterTest {
  private static DateConverter.DecimalNumber d(String text) {
    return new DateConverter.DecimalNumber(text);
  }

  /**
   * Compares through Double.parseDouble of toString, so this works only while DecimalNumber prints
   * text that a Java double literal accepts.
   */
  private static void assertNear(double expected, DateConverter.DecimalNumber actual, double tolerance) {
    assertEquals(expected, Double.parseDouble(actual.toString()), tolerance);
  }

  @Test
  public void lookupFollowsThePlanetNumber() {
    DateConverter model = new DateConverter();
    model.setPlanetNumber(d("3.0"));
    assertEquals("EARTH", model.getNames());
    assertEquals("1957", DateConverter.formatNumber(model.getLaunchYear()));

    model.setPlanetNumber(d("3.5"));
    // A fractional planet number matches no row, so the lookup yields a non-finite value instead
    // of a string, and toText renders it as "NaN".
    assertFalse(DateConverter.isFiniteValue(model.getNames()));
    assertEquals("NaN", DateConverter.toText(model.getNames()));
    assertEquals("NaN", DateConverter.formatNumber(model.getLaunchYear()));

    // Rows 10 and 11 of the fact table are never matched.
    model.setPlanetNumber(d("10"));
    assertEquals("NaN", DateConverter.toText(model.getFacts()));

    // reset(0) goes back to the Sun row, the same state the MIDlet shows when it starts.
    model.reset(0);
    assertEquals("THE SUN", model.getNames());
    assertEquals("Solar Eclipse ", model.getFacts());
  }

  @Test
  public void parsingAndFormatting() {
    // parseDecimal returns NaN for text that is not a number, while parseOrZero turns both bad and
    // empty text into 0.
    assertTrue(DateConverter.DecimalNumber.isNaN(DateConverter.parseDecimal("4x")));
    assertEquals("0", DateConverter.formatNumber(DateConverter.parseOrZero("4x")));
    assertEquals("0", DateConverter.formatNumber(DateConverter.parseOrZero("")));

    assertEquals("2.50", DateConverter.formatFixed(d("2.5"), 2));
    // formatFixed rounds halves away from zero: -2.345 becomes -2.35, and -2.5 at 0 places becomes
    // -3.
    assertEquals("-2.35", DateConverter.formatFixed(d("-2.345"), 2));
    assertEquals("-3", DateConverter.formatFixed(d("-2.5"), 0));
    assertEquals("3.00", DateConverter.formatFixed(d("3"), 2));
    // A negative place count rounds to the left of the point: 1234 at -2 places becomes 1200.
    assertEquals("1200", DateConverter.formatFixed(d("1234"), -2));

    assertEquals("NaN", DateConverter.formatNumber(DateConverter.NumberHolder.NAN));
    assertEquals("NaN", DateConverter.formatFixed(DateConverter.NumberHolder.NAN, 0));

    DateConverter.NumberHolder number = new DateConverter.NumberHolder(d("12.500"));
    assertEquals("12.5", DateConverter.toText(number));
    assertEquals("12.5", DateConverter.formatObject(number));
    assertEquals("Moon", DateConverter.toText("Moon"));
    assertEquals("Moon", DateConverter.formatObject("Moon"));
    assertEquals("TRUE", DateConverter.toText(Boolean.TRUE));
    assertEquals("FALSE", DateConverter.formatObject(Boolean.FALSE));
    // Objects that are not numbers, strings or booleans render as empty text.
    assertEquals("", DateConverter.toText(new Object()));
  }

  @Test
  public void decimalArithmetic() {
    assertEquals("3.5", d("1.5").add(d("2")).toString());
    assertTrue(DateConverter.DecimalNumber.isNaN(d("1").divide(d("0"))));
    assertEquals("0.25", d("1").divide(d("4")).toString());
    // Division that does not terminate stops at 19 digits after the point.
    assertEquals("0.3333333333333333333", d("1").divide(d("3")).toString());
    assertTrue(DateConverter.DecimalNumber.isEqual(d("-3"), DateConverter.DecimalNumber.floor(d("-2.35"))));
    // round takes a half upward, so -2.5 gives -2 and 2.5 gives 3. This differs from formatFixed,
    // which gives -3 for -2.5.
    assertTrue(DateConverter.DecimalNumber.isEqual(d("-2"), DateConverter.DecimalNumber.round(d("-2.5"))));
    assertTrue(DateConverter.DecimalNumber.isEqual(d("3"), DateConverter.DecimalNumber.round(d("2.5"))));
    // The remainder takes the divisor's sign: -7 - 3*floor(-7/3) = -7 - 3*(-3) = 2.
    assertTrue(DateConverter.DecimalNumber.isEqual(d("2"), DateConverter.remainder(d("-7"), d("3"))));
  }

  @Test
  public void mathFunctions() {
    assertNear(Math.sqrt(2), DateConverter.DecimalNumber.sqrt(d("2")), 1e-9);
    assertNear(10, DateConverter.DecimalNumber.sqrt(d("100")), 1e-9);
    assertNear(0.5, DateConverter.DecimalNumber.sqrt(d("0.25")), 1e-9);
    assertNear(1024, DateConverter.DecimalNumber.power(d("2"), d("10")), 0);
    assertNear(0.01, DateConverter.DecimalNumber.power(d("10"), d("-2")), 0);
    assertNear(Math.sqrt(2), DateConverter.DecimalNumber.power(d("2"), d("0.5")), 1e-8);
    // A negative base with a fractional exponent has no real result and gives NaN.
    assertTrue(DateConverter.DecimalNumber.isNaN(DateConverter.DecimalNumber.power(d("-2"), d("0.5"))));
    assertNear(Math.E, DateConverter.DecimalNumber.exp(d("1")), 1e-12);
    assertNear(1 / Math.E, DateConverter.DecimalNumber.exp(d("-1")), 1e-12);
    assertNear(Math.log(3), DateConverter.DecimalNumber.ln(d("3")), 1e-9);
    assertNear(Math.sin(1), DateConverter.DecimalNumber.sin(d("1")), 1e-6);
    // sin(4) gets a looser tolerance than sin(1); the series loses accuracy farther from zero.
    assertNear(Math.sin(4), DateConverter.DecimalNumber.sin(d("4")), 1e-4);
    assertNear(Math.atan(1), DateConverter.DecimalNumber.atan(d("1")), 1e-7);
    assertNear(Math.atan(-3), DateConverter.DecimalNumber.atan(d("-3")), 1e-7);
  }

  @Test
  public void serialDates() {
    // Every day from 1896 to 2104, across the century years 1900, 2000 and 2100.
    for (long day = DateConverter.julianDay(1896, 1, 1); day < DateConverter.julianDay(2105, 1, 1); day++)
      {
        // Subtracting 2440588, the Julian day number of 1970-01-01, gives the epoch-day count that
        // LocalDate uses. The loop therefore checks each conversion both ways.
        LocalDate date = LocalDate.ofEpochDay(day - 2440588);
        long[] parts = DateConverter.toCalendarParts(day);
        assertArrayEquals(new long[] { date.getYear(), date.getMonthValue(), date.getDayOfMonth() }, parts);
        assertEquals(day, DateConverter.julianDay(parts[0], parts[1], parts[2]));
      }

    // Serial 61 formats as 1 March under the default format.
    assertEquals("1-Mar", DateConverter.formatDate(DateConverter.DEFAULT_FORMAT, d("61")));
    // Serial 44927.75 is 1 January 2023, 18:00.
    DateConverter.DecimalNumber serial = d("44927.75");
    // The fractional .75 of the serial is the time of day, read by the time codes in the next
    // lines. The date codes use only the whole part.
    assertEquals("01-01-23", DateConverter.formatDate(new int[] { 7, 32, 3, 32, 10 }, serial));
    assertEquals("January 2023", DateConverter.formatDate(new int[] { 5 }, serial) + " " + DateConverter.formatDate(new int[] { 11 }, serial));
    assertEquals("180000 06", DateConverter.formatDate(new int[] { 13, 17, 19 }, serial) + " " + DateConverter.formatDate(new int[] { 15 }, serial));

    String[] names = { "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday" };
    for (int i = 0; i < 7; i++)
      {
        // Serials 1 to 7 fall on Sunday to Saturday in order. Code 9 gives the full day name and
        // code 8 its first three letters.
        assertEquals(names[i], DateConverter.formatDate(new int[] { 9 }, d(String.valueOf(i + 1))));
        assertEquals(names[i].substring(0, 3), DateConverter.formatDate(new int[] { 8 }, d(String.valueOf(i + 1))));
      }
  }
}
