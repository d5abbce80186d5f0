/**
 * Planet fact sheet computed from a spreadsheet model, together with the
 * decimal, text and date helpers the model uses.
 */
@SuppressWarnings("all")
public final class DateConverter {
  /**
   * Small whole-number constants. ZERO to NINE become the planet ids 0 to 9 in planetIds, and the
   * YEAR_ values become the launch years. compute stores these shared instances, so getLaunchYear
   * returns the same object on every call for a given planet.
   */
  private static final DecimalNumber ZERO = new DecimalNumber(0);

  private static final DecimalNumber ONE = new DecimalNumber(1);

  private static final DecimalNumber YEAR_1957 = new DecimalNumber(1957);

  private static final DecimalNumber YEAR_1960 = new DecimalNumber(1960);

  private static final DecimalNumber YEAR_1961 = new DecimalNumber(1961);

  private static final DecimalNumber YEAR_1973 = new DecimalNumber(1973);

  private static final DecimalNumber YEAR_1974 = new DecimalNumber(1974);

  private static final DecimalNumber YEAR_1979 = new DecimalNumber(1979);

  private static final DecimalNumber YEAR_1986 = new DecimalNumber(1986);

  private static final DecimalNumber YEAR_1989 = new DecimalNumber(1989);

  private static final DecimalNumber TWO = new DecimalNumber(2);

  private static final DecimalNumber YEAR_2015 = new DecimalNumber(2015);

  private static final DecimalNumber THREE = new DecimalNumber(3);

  private static final DecimalNumber FOUR = new DecimalNumber(4);

  private static final DecimalNumber FIVE = new DecimalNumber(5);

  private static final DecimalNumber SIX = new DecimalNumber(6);

  private static final DecimalNumber SEVEN = new DecimalNumber(7);

  private static final DecimalNumber EIGHT = new DecimalNumber(8);

  private static final DecimalNumber NINE = new DecimalNumber(9);

  /**
   * Set by compute once every result field holds the lookup for the current planetNumber. reset
   * and setPlanetNumber clear it, and each getter checks it before reading its field.
   */
  private boolean computed;

  /**
   * Passed by the constructor to reset, which does not read the value.
   */
  private static final int DEFAULT_MODE = 0;

  /**
   * booleanToString, and through it toText and formatObject, renders Boolean values with these two
   * words.
   */
  public static final String TRUE_STRING = "TRUE";

  private static final String FALSE_STRING = "FALSE";

  /**
   * toPlainString uses it to decide whether trailing zeros may be stripped, and formatFixed splits
   * on it before padding the fraction.
   */
  private static final char DECIMAL_POINT = '.';

  private static final char GROUP_SEPARATOR = ',';

  /**
   * formatDate indexes this with weekdayOf(serial, 1) - 1, so index 0 is the weekday that mode 1
   * numbers 1.
   */
  private static final String[] SHORT_DAY_NAMES = new String[] { "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat" };

  private static final String[] DAY_NAMES = new String[] { "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday" };

  /**
   * Indexed by monthFromSerial - 1, so month 1 reads index 0.
   */
  private static final String[] SHORT_MONTH_NAMES = new String[] { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };

  private static final String[] MONTH_NAMES = new String[] { "January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December" };

  /**
   * formatDate maps codes of 32 and above to this array at code - 32, so code 32 gives "-".
   */
  private static final String[] DATE_SEPARATORS = new String[] { "-" };

  /**
   * Format codes for formatDate: 6 is the day of month without padding, 32 is the "-" separator
   * and 4 is the short month name. Serial 1 resolves to 1 January 1900 and so renders as "1-Jan".
   */
  public static final int[] DEFAULT_FORMAT = new int[] { 6, 32, 4 };

  /**
   * Key for every lookup in compute. reset sets it to ZERO, which matches the first table row.
   */
  private DecimalNumber planetNumber;

  /**
   * Each of these result fields holds the String from the row whose id equals planetNumber, or
   * NAN_HOLDER when no id matches. compute writes all of them together, before it sets the flag.
   */
  private Object nameResult;

  private Object rotationResult;

  private Object orbitalResult;

  private Object diameterResult;

  private Object temperatureResult;

  private Object atmosphereResult;

  private Object colorResult;

  private Object moonResult;

  private Object probeResult;

  /**
   * Decimal counterpart of the fields above: it holds the year from launchYears, or
   * NumberHolder.NAN when no id matches.
   */
  private DecimalNumber launchYearResult;

  private Object factResult;

  /**
   * Twelve ids against ten rows in most tables. Only the fact lookup reads indexes 10 and 11; the
   * other lookups stop at index 9.
   */
  private final DecimalNumber[] planetIds = new DecimalNumber[12];

  private final Object[] planetNames = new Object[10];

  private final Object[] rotationTexts = new Object[10];

  private final Object[] orbitalTexts = new Object[10];

  private final Object[] diameterTexts = new Object[10];

  private final Object[] temperatureTexts = new Object[10];

  private final Object[] atmosphereTexts = new Object[10];

  private final Object[] colorTexts = new Object[10];

  private final Object[] moonTexts = new Object[10];

  private final Object[] probeTexts = new Object[10];

  private final DecimalNumber[] launchYears = new DecimalNumber[10];

  /**
   * Twelve slots so that it lines up with planetIds for the fact lookup. Slots 10 and 11 keep the
   * empty string that the constructor sets.
   */
  private final Object[] factTexts = new Object[12];

  /**
   * Fills every slot with "" or ZERO so that no array holds null. compute later overwrites rows 0
   * to 9, which leaves only rows 10 and 11 of planetIds and factTexts at these start values. The
   * final reset leaves the object stale, so the first getter call runs compute.
   */
  public DateConverter() {
    for (int i = 0; i < 12; i++)
      {
        factTexts[i] = "";
      }

    for (int i = 0; i < 10; i++)
      {
        launchYears[i] = ZERO;
      }

    for (int i = 0; i < 10; i++)
      {
        probeTexts[i] = "";
      }

    for (int i = 0; i < 10; i++)
      {
        moonTexts[i] = "";
      }

    for (int i = 0; i < 10; i++)
      {
        colorTexts[i] = "";
      }

    for (int i = 0; i < 10; i++)
      {
        atmosphereTexts[i] = "";
      }

    for (int i = 0; i < 10; i++)
      {
        temperatureTexts[i] = "";
      }

    for (int i = 0; i < 10; i++)
      {
        diameterTexts[i] = "";
      }

    for (int i = 0; i < 10; i++)
      {
        orbitalTexts[i] = "";
      }

    for (int i = 0; i < 10; i++)
      {
        rotationTexts[i] = "";
      }

    for (int i = 0; i < 10; i++)
      {
        planetNames[i] = "";
      }

    for (int i = 0; i < 12; i++)
      {
        planetIds[i] = ZERO;
      }

    reset(DEFAULT_MODE);
  }

  /**
   * mode is not read. Any value resets the planet number to 0 and marks the results stale.
   */
  public void reset(int mode) {
    planetNumber = ZERO;
    computed = false;
  }

  /**
   * x must not be null, because compute compares every planet id against it and reads its fields.
   * The new number takes effect on the next getter call, which recomputes all results.
   */
  public void setPlanetNumber(DecimalNumber x) {
    planetNumber = x;
    computed = false;
  }

  /**
   * Returns the stored reference without running compute.
   */
  public DecimalNumber getPlanetNumber() {
    return planetNumber;
  }

  /**
   * Results are computed lazily, only when setPlanetNumber or reset has cleared the flag since the
   * last compute. Every getter below follows the same rule.
   */
  public Object getNames() {
    if (!computed)
      {
        compute();
      }

    return nameResult;
  }

  public Object getRotations() {
    if (!computed)
      {
        compute();
      }

    return rotationResult;
  }

  public Object getOrbitals() {
    if (!computed)
      {
        compute();
      }

    return orbitalResult;
  }

  public Object getDiameters() {
    if (!computed)
      {
        compute();
      }

    return diameterResult;
  }

  public Object getTemperatures() {
    if (!computed)
      {
        compute();
      }

    return temperatureResult;
  }

  public Object getAtmospheres() {
    if (!computed)
      {
        compute();
      }

    return atmosphereResult;
  }

  public Object getColors() {
    if (!computed)
      {
        compute();
      }

    return colorResult;
  }

  public Object getMoons() {
    if (!computed)
      {
        compute();
      }

    return moonResult;
  }

  public Object getProbes() {
    if (!computed)
      {
        compute();
      }

    return probeResult;
  }

  /**
   * Returns a DecimalNumber rather than an Object, so a miss shows as NumberHolder.NAN itself, not
   * wrapped in NAN_HOLDER.
   */
  public DecimalNumber getLaunchYear() {
    if (!computed)
      {
        compute();
      }

    return launchYearResult;
  }

  /**
   * The only result looked up over twelve ids rather than ten; compute explains why the extra rows
   * change nothing.
   */
  public Object getFacts() {
    if (!computed)
      {
        compute();
      }

    return factResult;
  }

  /**
   * Fills the planet tables and looks up the entries for the current id.
   */
  private void compute() {
    // The rows are rewritten on every compute, so any change made to these arrays between calls is
    // replaced before the lookups run.
    planetIds[0] = ZERO;

    planetNames[0] = "THE SUN";

    rotationTexts[0] = "225 Million Years";

    orbitalTexts[0] = "25.38 Days";

    diameterTexts[0] = "870,000 miles";

    temperatureTexts[0] = "5,800°C";

    atmosphereTexts[0] = "Hydrogen";

    colorTexts[0] = "Orange";

    moonTexts[0] = "Jupiter";

    probeTexts[0] = "Helios 1";

    launchYears[0] = YEAR_1974;

    // Text values are kept exactly as written, trailing spaces included, and formatObject later
    // returns Strings unchanged.
    factTexts[0] = "Solar Eclipse ";

    planetIds[1] = ONE;

    planetNames[1] = "MERCURY";

    rotationTexts[1] = "58 Days";

    orbitalTexts[1] = "88 Days";

    diameterTexts[1] = "3,031 miles";

    temperatureTexts[1] = "350°C";

    atmosphereTexts[1] = "Hydrogen / Helium";

    colorTexts[1] = "Dark grey";

    moonTexts[1] = "None";

    probeTexts[1] = "Mariner 10";

    launchYears[1] = YEAR_1974;

    factTexts[1] = "Colder than Venus";

    planetIds[2] = TWO;

    planetNames[2] = "VENUS";

    rotationTexts[2] = "243 Days";

    orbitalTexts[2] = "225 Days";

    diameterTexts[2] = "7,532 miles";

    temperatureTexts[2] = "480°C";

    atmosphereTexts[2] = "Carbon Dioxide";

    colorTexts[2] = "White";

    moonTexts[2] = "None";

    probeTexts[2] = "Venera 1";

    launchYears[2] = YEAR_1961;

    factTexts[2] = "Brightest planet in sky";

    planetIds[3] = THREE;

    planetNames[3] = "EARTH";

    rotationTexts[3] = "24 Hours";

    orbitalTexts[3] = "365 Days";

    diameterTexts[3] = "7,926 miles";

    temperatureTexts[3] = "58°C";

    atmosphereTexts[3] = "Nitrogen / Oxygen";

    colorTexts[3] = "Blue / Green";

    moonTexts[3] = "Moon";

    probeTexts[3] = "Sputnik 1";

    launchYears[3] = YEAR_1957;

    factTexts[3] = "More water than land";

    planetIds[4] = FOUR;

    planetNames[4] = "MARS";

    rotationTexts[4] = "24 Hours";

    orbitalTexts[4] = "687 Days";

    diameterTexts[4] = "4,215 miles ";

    temperatureTexts[4] = "-65°C";

    atmosphereTexts[4] = "Carbon Dioxide";

    colorTexts[4] = "Red";

    moonTexts[4] = "Phobos";

    probeTexts[4] = "Marsnik 2";

    launchYears[4] = YEAR_1960;

    factTexts[4] = "Largest volcano";

    planetIds[5] = FIVE;

    planetNames[5] = "JUPITER";

    rotationTexts[5] = "10 Hours";

    orbitalTexts[5] = "12 Years";

    diameterTexts[5] = "88,846 miles";

    temperatureTexts[5] = "-123°C";

    atmosphereTexts[5] = "Helium / Sodium";

    colorTexts[5] = "Yellow / Orange";

    moonTexts[5] = "Ganymede";

    probeTexts[5] = "Pioneer 10";

    launchYears[5] = YEAR_1973;

    factTexts[5] = "Largest planet";

    planetIds[6] = SIX;

    planetNames[6] = "SATURN";

    rotationTexts[6] = "10 Hours";

    orbitalTexts[6] = "30 Years";

    diameterTexts[6] = "74,898 miles ";

    temperatureTexts[6] = "-180°C";

    atmosphereTexts[6] = "Hydrogen / Helium";

    colorTexts[6] = "Beige";

    moonTexts[6] = "Titan";

    probeTexts[6] = "Pioneer 11";

    launchYears[6] = YEAR_1979;

    factTexts[6] = "Saturn rings";

    planetIds[7] = SEVEN;

    planetNames[7] = "URANUS";

    rotationTexts[7] = "17 Hours";

    orbitalTexts[7] = "84 Years";

    diameterTexts[7] = "31,763 miles";

    temperatureTexts[7] = "-183°C";

    atmosphereTexts[7] = "Hydrogen / Helium";

    colorTexts[7] = "Blue / Green";

    moonTexts[7] = "Titania";

    probeTexts[7] = "Voyager 2";

    launchYears[7] = YEAR_1986;

    factTexts[7] = "See with naked eye";

    planetIds[8] = EIGHT;

    planetNames[8] = "NEPTUNE";

    rotationTexts[8] = "19 Hours";

    orbitalTexts[8] = "164 Years";

    diameterTexts[8] = "31,775 miles";

    temperatureTexts[8] = "-220°C";

    atmosphereTexts[8] = "Hydrogen / Helium";

    colorTexts[8] = "Deep Blue";

    moonTexts[8] = "Triton";

    probeTexts[8] = "Voyager 2";

    launchYears[8] = YEAR_1989;

    factTexts[8] = "The windiest planet";

    planetIds[9] = NINE;

    planetNames[9] = "PLUTO";

    rotationTexts[9] = "6 Days";

    orbitalTexts[9] = "248 Years";

    diameterTexts[9] = "1,485 miles";

    temperatureTexts[9] = "-223°C";

    atmosphereTexts[9] = "Nitrogen / Methane";

    colorTexts[9] = "Grey";

    moonTexts[9] = "Charon";

    probeTexts[9] = "New Horizons";

    launchYears[9] = YEAR_2015;

    factTexts[9] = "Know as double planet";

    // Ids 10 and 11 repeat id 0. The linear lookup stops at the first equal id, so key 0 still
    // reads row 0 and these two rows are never returned.
    planetIds[10] = ZERO;

    planetIds[11] = ZERO;

    // SORTED_LOOKUP is false, so each lookup is an exact linear match. 3 and 3.0 both hit row 3
    // because comparison aligns exponents. 3.5 or 10 finds nothing and yields NAN_HOLDER, or NaN
    // for the launch year.
    nameResult = lookupObject(planetNumber, planetIds, 0, 9, planetNames, 0, 9, SORTED_LOOKUP);

    rotationResult = lookupObject(planetNumber, planetIds, 0, 9, rotationTexts, 0, 9, SORTED_LOOKUP);

    orbitalResult = lookupObject(planetNumber, planetIds, 0, 9, orbitalTexts, 0, 9, SORTED_LOOKUP);

    diameterResult = lookupObject(planetNumber, planetIds, 0, 9, diameterTexts, 0, 9, SORTED_LOOKUP);

    temperatureResult = lookupObject(planetNumber, planetIds, 0, 9, temperatureTexts, 0, 9, SORTED_LOOKUP);

    atmosphereResult = lookupObject(planetNumber, planetIds, 0, 9, atmosphereTexts, 0, 9, SORTED_LOOKUP);

    colorResult = lookupObject(planetNumber, planetIds, 0, 9, colorTexts, 0, 9, SORTED_LOOKUP);

    moonResult = lookupObject(planetNumber, planetIds, 0, 9, moonTexts, 0, 9, SORTED_LOOKUP);

    probeResult = lookupObject(planetNumber, planetIds, 0, 9, probeTexts, 0, 9, SORTED_LOOKUP);

    launchYearResult = lookupDecimal(planetNumber, planetIds, 0, 9, launchYears, 0, 9, SORTED_LOOKUP);

    // The fact lookup runs over indexes 0 to 11. Because the first match wins, the extra rows do
    // not change any result.
    factResult = lookupObject(planetNumber, planetIds, 0, 11, factTexts, 0, 11, SORTED_LOOKUP);

    // Set last, after all eleven result fields are written, so a getter never sees the flag set
    // with some fields still from the previous planet.
    computed = true;
  }

  /**
   * Static wrappers over the DecimalNumber instance arithmetic. They let helpers such as
   * remainder, roundTo and the time functions be written as nested calls.
   */
  public static DecimalNumber add(DecimalNumber x, DecimalNumber y) {
    return x.add(y);
  }

  public static DecimalNumber subtract(DecimalNumber x, DecimalNumber y) {
    return x.subtract(y);
  }

  public static DecimalNumber divide(DecimalNumber x, DecimalNumber y) {
    return x.divide(y);
  }

  public static DecimalNumber multiply(DecimalNumber x, DecimalNumber y) {
    return x.multiply(y);
  }

  public static DecimalNumber decimal(int value) {
    return new DecimalNumber(value);
  }

  /**
   * toLong truncates toward zero, so 2.7 gives 2 and -2.7 gives -2. The cast to int then keeps
   * only the low 32 bits of larger values.
   */
  public static int toInt(DecimalNumber value) {
    return (int) value.toLong();
  }

  /**
   * Computes x - y * floor(x / y), so the result takes the sign of y. remainder(7, 3) is 1,
   * because 7/3 floors to 2. remainder(-7, 3) is 2, because -7/3 floors to -3 and -7 + 9 = 2.
   */
  public static DecimalNumber remainder(DecimalNumber x, DecimalNumber y) {
    return subtract(x, multiply(y, DecimalNumber.floor(divide(x, y))));
  }

  /**
   * Only characters that have a case count, so digits, spaces and uncased letters give false.
   */
  public static boolean isLetter(char c) {
    return Character.isLowerCase(c) || Character.isUpperCase(c);
  }

  /**
   * NumberHolder.isInfinite always returns false, so this reduces to a NaN test. NAN is an
   * ordinary DecimalNumber, so any value that compares equal to it counts as not finite.
   */
  private static final boolean isFinite(DecimalNumber value) {
    return !NumberHolder.isInfinite(value) && !NumberHolder.isNaN(value);
  }

  /**
   * Works on DecimalNumber.toString, which never uses exponent notation. "2.500" becomes "2.5",
   * and "10.0" becomes "10." and then "10". Text without a point, such as "1200" or "NaN", is
   * returned unchanged, so its zeros are kept.
   */
  private static final String toPlainString(DecimalNumber value) {
    String text = NumberHolder.formatValue(value);

    /*
     * Strip trailing zeros after the decimal point.
     */
    if (text.indexOf(DECIMAL_POINT) != (-1))
      {
        // Scans from the end for the first non-zero character. The point itself stops the scan, so
        // zeros before it, as in "100.0", survive.
        for (int i = text.length() - 1; i >= 0; i--)
          {
            if (text.charAt(i) != '0')
              {
                text = text.substring(0, i + 1);
                break;
              }
          }
      }

    // Drops a point left bare once every fraction digit was zero.
    if (text.endsWith("."))
      {
        return text.substring(0, text.length() - 1);
      }

    return text;
  }

  private static final String longToString(long value) {
    return Long.toString(value);
  }

  /**
   * Splits on every separator and keeps empty pieces: "a..b" gives {"a", "", "b"} and "3." gives
   * {"3", ""}. The first pass counts separators so the array is sized exactly to count + 1.
   */
  private static final String[] split(String text, char separator) {
    int count = 0;

    for (int i = 0; i < text.length(); i++)
      {
        if (text.charAt(i) == separator)
          {

            count++;
          }
      }

    String[] parts = new String[count + 1];

    // With no separator the whole text is the only piece, so an empty text gives {""}.
    if (count == 0)
      {
        parts[0] = text;
        return parts;
      }

    int index = 0;
    int start = -1;

    for (int i = 0; i < text.length(); i++)
      {
        if (text.charAt(i) == separator)
          {

            parts[index++] = text.substring(start + 1, i);
            start = i;
          }
      }

    // start is the index of the last separator. A separator at the very end leaves an empty final
    // piece.
    if (start == text.length() - 1)
      {
        parts[index] = "";
      }
    else
      {
        parts[index] = text.substring(start + 1, text.length());
      }

    return parts;
  }

  /**
   * True for a NumberHolder holding NaN and for any String, even a numeric one. Booleans, null and
   * other types give false.
   */
  private static final boolean isNonFiniteOrText(Object value) {
    if (value instanceof NumberHolder)
      {
        return !isFinite(((NumberHolder) value).getValue());
      }

    if (value instanceof String)
      {
        return true;
      }

    return false;
  }

  private static final boolean isNonFinite(DecimalNumber value) {
    return !isFinite(value);
  }

  /**
   * Same formula as remainder, x - y * floor(x / y), so it also follows the sign of y.
   */
  private static final DecimalNumber modulo(DecimalNumber x, DecimalNumber y) {
    return subtract(x, multiply(y, DecimalNumber.floor(divide(x, y))));
  }

  /**
   * Rounds half away from zero to the given number of places by working on the magnitude. For
   * -2.345 at 2 digits, the magnitude 2.345 is scaled by 100 to 234.5, rounded to 235 and divided
   * back, giving -2.35. Negative digits round to the left of the point: 1234 at -2 scales by 0.01
   * to 12.34, rounds to 12 and divides back to 1200. A NaN value or NaN digits gives NAN.
   */
  private static final DecimalNumber roundTo(DecimalNumber value, DecimalNumber digits) {
    if ((!isFinite(value)) || (!isFinite(digits)))
      {
        return NumberHolder.NAN;
      }

    // The sign is split off because DecimalNumber.round floors after adding 0.5, which would take
    // -2.5 to -2 rather than -3.
    DecimalNumber sign = DecimalNumber.isLess(value, ZERO_DECIMAL) ? DEC_NEG_1 : DEC_1;
    DecimalNumber magnitude = DecimalNumber.abs(value);
    DecimalNumber scale = DecimalNumber.power(DEC_10, digits);

    return divide(multiply(sign, DecimalNumber.round(multiply(magnitude, scale))), scale);
  }

  /**
   * Parses plain decimal text through the DecimalNumber string constructor. Text it rejects, such
   * as "", "1e3" or "12a", gives NumberHolder.NAN instead of an exception.
   */
  public static final DecimalNumber parseDecimal(String text) {
    try
      {
        return NumberHolder.parse(text);
      }
    catch (NumberFormatException nfe)
      {
      }

    return NumberHolder.NAN;
  }

  public static final String formatDecimal(DecimalNumber value) {
    return toPlainString(value);
  }

  public static final String booleanToString(boolean flag) {
    return flag ? TRUE_STRING : FALSE_STRING;
  }

  /**
   * Numbers print through toPlainString, with trailing fraction zeros removed. Booleans print as
   * TRUE or FALSE and Strings are returned unchanged; null and any other type give "".
   */
  public static final String toText(Object value) {
    if (value instanceof NumberHolder)
      {
        return formatDecimal(((NumberHolder) value).getValue());
      }

    if (value instanceof Boolean)
      {
        return booleanToString(((Boolean) value).booleanValue());
      }

    if (value instanceof String)
      {
        return (String) value;
      }

    return "";
  }

  /**
   * Same parse as parseDecimal, but unparseable text gives zero, so "" and "abc" both read as 0.
   */
  public static final DecimalNumber parseOrZero(String text) {
    try
      {
        return NumberHolder.parse(text);
      }
    catch (NumberFormatException nfe)
      {
      }

    return ZERO_DECIMAL;
  }

  /**
   * Non-finite values print as NAN's own text, "NaN". Other values print as toPlainString gives
   * them, so 3.50 prints "3.5".
   */
  public static final String formatNumber(DecimalNumber value) {
    if (isNonFinite(value))
      {
        return String.valueOf(NumberHolder.NAN);
      }

    return toPlainString(value);
  }

  /**
   * Same type mapping as toText, except that numbers go through formatNumber.
   */
  public static final String formatObject(Object value) {
    if (value instanceof NumberHolder)
      {
        return formatNumber(((NumberHolder) value).getValue());
      }

    if (value instanceof String)
      {
        return (String) value;
      }

    if (value instanceof Boolean)
      {
        return booleanToString(((Boolean) value).booleanValue());
      }

    return "";
  }

  /**
   * Rounds with roundTo, then pads the fraction to exactly the requested number of places. For 2.5
   * with 3 digits: it rounds to 2.5, prints "2.5" and splits into "2" and "5", then pads "5" with
   * ZEROS and cuts it to "500", giving "2.500". 3 with 2 digits has no point and becomes "3.00".
   * The padding substring needs digits to be no larger than the 14 characters of ZEROS.
   */
  public static final String formatFixed(DecimalNumber value, int digits) {
    if (isNonFinite(value))
      {
        return String.valueOf(NumberHolder.NAN);
      }

    String text = toPlainString(roundTo(value, new DecimalNumber(digits)));

    if (text.indexOf('e') != (-1))
      {
        return text;
      }

    if (text.indexOf('E') != (-1))
      {
        return text;
      }

    if (digits > 0)
      {
        String[] parts = split(text, DECIMAL_POINT);

        if (parts.length < 2)
          {
            String padding = ZEROS.substring(0, digits);
            return new StringBuffer().append(parts[0]).append(DECIMAL_POINT).append(padding).toString();
          }

        // Appending ZEROS before cutting pads a short fraction. roundTo leaves at most digits
        // fraction digits, so the cut never removes a real digit.
        String padding = new StringBuffer().append(parts[1]).append(ZEROS).toString().substring(0, digits);

        return new StringBuffer().append(parts[0]).append(DECIMAL_POINT).append(padding).toString();
      }

    if (text.endsWith(".0"))
      {
        text = text.substring(0, text.length() - 2);
      }

    return text;
  }

  /**
   * Turns cell text into a typed value. "" stays the empty string; text the decimal constructor
   * accepts becomes a NumberHolder, so "12.5" gives 12.5; anything else comes back as the same
   * String.
   */
  public static final Object parseOrString(String text) {
    if (text.compareTo("") == 0)
      {
        return text;
      }

    try
      {
        return new NumberHolder(NumberHolder.parse(text));
      }
    catch (NumberFormatException nfe)
      {
      }

    return text;
  }

  /**
   * Codes below 32 select a date or time part, 32 and above a separator.
   */
  public static final String formatDate(int[] format, DecimalNumber value) {
    // A NaN serial renders as an empty string for every format.
    if (!isFinite(value))
      {
        return "";
      }

    // The date codes use the whole part of the serial, truncated toward zero. The time codes pass
    // the full value to hours, minutes and seconds, which read only its fraction.
    long serial = value.toLong();

    long part = 0L;
    String result = "";

    for (int i = 0, count = format.length; i < count; i++)
      {
        if (format[i] > 31)
          {
            // Separator codes append their text without reading the serial.
            result = new StringBuffer().append(result).append(DATE_SEPARATORS[format[i] - 32]).toString();
          }
        else
          {
            // Date codes: 2 is the month number and 3 the month padded to two digits; 4 and 5 are
            // the short and full month name; 6 is the day and 7 the padded day; 8 and 9 are the
            // short and full weekday; 10 is the two-digit year and 11 the full year. Time codes
            // 12/13 are hours, 14/15 hours modulo 12, 16/17 minutes and 18/19 seconds, with the
            // odd code of each pair padded to two digits. 21 and 22 append the literal "AM/PM".
            // Any other code below 32 appends nothing.
            switch (format[i])
              {
              case 21:
              case 22:
                result = new StringBuffer().append(result).append("AM/PM").toString();
                break;
              case 2:
                part = monthFromSerial(serial);

                result = new StringBuffer().append(result).append(longToString(part)).toString();
                break;
              case 6:
                part = dayOfMonthFromSerial(serial);

                result = new StringBuffer().append(result).append(longToString(part)).toString();
                break;
              case 11:
                part = yearFromSerial(serial);

                result = new StringBuffer().append(result).append(longToString(part)).toString();
                break;
              case 4:
                part = monthFromSerial(serial);

                // Month names are indexed by month - 1. monthFromSerial returns 1 for serials
                // below 1, so the index stays in range there too.
                result = new StringBuffer().append(result).append(SHORT_MONTH_NAMES[(int) part - 1]).toString();
                break;
              case 5:
                part = monthFromSerial(serial);

                result = new StringBuffer().append(result).append(MONTH_NAMES[(int) part - 1]).toString();
                break;
              case 7:
                part = dayOfMonthFromSerial(serial);

                if (part < 10)
                  {
                    result = new StringBuffer().append(result).append("0").toString();
                  }

                result = new StringBuffer().append(result).append(longToString(part)).toString();
                break;
              case 10:
                part = yearFromSerial(serial);
                // Keeps the last two digits: 1999 gives 99, and 2005 gives 5, which is then
                // printed as "05".
                part = part % 100;

                if (part < 10)
                  {
                    result = new StringBuffer().append(result).append("0").toString();
                  }

                result = new StringBuffer().append(result).append(longToString(part)).toString();
                break;
              case 3:
                part = monthFromSerial(serial);

                if (part < 10)
                  {
                    result = new StringBuffer().append(result).append("0").toString();
                  }

                result = new StringBuffer().append(result).append(longToString(part)).toString();
                break;
              case 8:
                // Mode 1 numbers the weekday from 1 to 7 for serials from -6 upward, so part - 1
                // indexes the seven names.
                part = weekdayOf(serial, 1);

                result = new StringBuffer().append(result).append(SHORT_DAY_NAMES[(int) part - 1]).toString();
                break;
              case 9:
                part = weekdayOf(serial, 1);

                result = new StringBuffer().append(result).append(DAY_NAMES[(int) part - 1]).toString();
                break;
              case 12:
                result = new StringBuffer().append(result).append(toPlainString(hours(value))).toString();
                break;
              case 13:
                part = hours(value).toLong();

                if (part < 10)
                  {
                    result = new StringBuffer().append(result).append("0").toString();
                  }

                result = new StringBuffer().append(result).append(longToString(part)).toString();
                break;
              case 14:
                part = hours(value).toLong();
                // Hour 12 and hour 0 both print as 0 here, because 12 % 12 is 0.
                part = part % 12;

                result = new StringBuffer().append(result).append(longToString(part)).toString();
                break;
              case 15:
                part = hours(value).toLong();
                part = part % 12;

                if (part < 10)
                  {
                    result = new StringBuffer().append(result).append("0").toString();
                  }

                result = new StringBuffer().append(result).append(longToString(part)).toString();
                break;
              case 16:
                result = new StringBuffer().append(result).append(toPlainString(minutes(value))).toString();
                break;
              case 17:
                part = minutes(value).toLong();

                if (part < 10)
                  {
                    result = new StringBuffer().append(result).append("0").toString();
                  }

                result = new StringBuffer().append(result).append(longToString(part)).toString();
                break;
              case 18:
                result = new StringBuffer().append(result).append(toPlainString(seconds(value))).toString();
                break;
              case 19:
                part = seconds(value).toLong();

                if (part < 10)
                  {
                    result = new StringBuffer().append(result).append("0").toString();
                  }

                result = new StringBuffer().append(result).append(longToString(part)).toString();
                break;
              }
          }
      }

    return result;
  }

  /**
   * True only for a NumberHolder holding a non-NaN value. Strings, Booleans and null give false.
   */
  public static final boolean isFiniteValue(Object value) {
    if (value instanceof NumberHolder)
      {
        return isFinite(((NumberHolder) value).getValue());
      }

    return false;
  }

  /**
   * Exact-match lookup that scans keys[from..to] in order and returns the value at the same offset
   * from valueFrom. When ids repeat, the first equal key wins. Equality is numeric, so 3 and 3.00
   * match. A miss gives NumberHolder.NAN. When sorted is true the work goes to binarySearchDecimal
   * instead.
   */
  private static DecimalNumber lookupDecimal(DecimalNumber key, DecimalNumber[] keys, int from, int to, DecimalNumber[] values, int valueFrom, int valueTo, boolean sorted) {
    if (sorted)
      {
        return binarySearchDecimal(key, keys, from, to, values, valueFrom, valueTo);
      }

    for (int i = from; i <= to; i++)
      {
        if (DecimalNumber.isEqual(keys[i], key))
          {
            return values[valueFrom + i - from];
          }
      }

    return NumberHolder.NAN;
  }

  /**
   * Approximate match over keys in ascending order. It returns the value for the last key not
   * greater than key, or NAN when key is below keys[from]. low and high bound a half-open range
   * that starts as [from, to + 1); once the range narrows to one slot, mid equals low. For key 3.5
   * over ids 0 to 9: mid 5 sets high to 5, mid 2 sets low to 2, mid 3 sets low to 3, mid 4 sets
   * high to 4, and then mid 3 with low == high - 1 returns row 3.
   */
  private static final DecimalNumber binarySearchDecimal(DecimalNumber key, DecimalNumber[] keys, int from, int to, DecimalNumber[] values, int valueFrom, int valueTo) {
    for (int mid = 0, low = from, high = to + 1;;)
      {
        mid = (low + high) >> 1;
        if ((DecimalNumber.isEqual(keys[mid], key)) || (low == high - 1))
          {
            /*
             * Move to the last of equal keys.
             */
            while (mid < to)
              {
                if (DecimalNumber.isEqual(keys[mid], keys[mid + 1]))
                  {
                    mid++;
                  }
                else
                  {
                    break;
                  }
              }

            // Reached on an exact hit or on the last remaining slot. The slot's key can exceed key
            // only when key lies below every key in the range.
            if (DecimalNumber.isLess(key, keys[mid]))
              {
                return NumberHolder.NAN;
              }

            return values[valueFrom + mid - from];
          }

        if (DecimalNumber.isLess(keys[mid], key))
          {
            low = mid;
          }
        else
          {
            high = mid;
          }
      }
  }

  /**
   * Object-table twin of lookupDecimal. A miss returns the shared NAN_HOLDER, so callers receive a
   * NumberHolder rather than a String.
   */
  private static Object lookupObject(DecimalNumber key, DecimalNumber[] keys, int from, int to, Object[] values, int valueFrom, int valueTo, boolean sorted) {
    if (sorted)
      {
        return binarySearchObject(key, keys, from, to, values, valueFrom, valueTo);
      }

    for (int i = from; i <= to; i++)
      {
        if (DecimalNumber.isEqual(keys[i], key))
          {
            return values[valueFrom + i - from];
          }
      }

    return NAN_HOLDER;
  }

  /**
   * Same search as binarySearchDecimal, but over an Object value table. A key below the first key
   * gives NAN_HOLDER.
   */
  private static final Object binarySearchObject(DecimalNumber key, DecimalNumber[] keys, int from, int to, Object[] values, int valueFrom, int valueTo) {
    for (int mid = 0, low = from, high = to + 1;;)
      {
        mid = (low + high) >> 1;
        if ((DecimalNumber.isEqual(keys[mid], key)) || (low == high - 1))
          {
            /*
             * Move to the last of equal keys.
             */
            while (mid < to)
              {
                if (DecimalNumber.isEqual(keys[mid], keys[mid + 1]))
                  {
                    mid++;
                  }
                else
                  {
                    break;
                  }
              }

            // Only a key below keys[from] leaves the final slot's key above it.
            if (DecimalNumber.isLess(key, keys[mid]))
              {
                return NAN_HOLDER;
              }

            return values[valueFrom + mid - from];
          }

        if (DecimalNumber.isLess(keys[mid], key))
          {
            low = mid;
          }
        else
          {
            high = mid;
          }
      }
  }

  /**
   * Wraps a DecimalNumber so that numbers can sit in Object-typed values next to Strings and
   * Booleans. toText, formatObject and the finiteness checks recognise numbers by this type. Its
   * static helpers give the outer class one place for parsing, printing and NaN tests.
   */
  public static final class NumberHolder {
    private DecimalNumber value = ZERO;

    public static final DecimalNumber POSITIVE_INFINITY = DecimalNumber.POSITIVE_INFINITY;

    public static final DecimalNumber NEGATIVE_INFINITY = DecimalNumber.NEGATIVE_INFINITY;

    public static final DecimalNumber NAN = DecimalNumber.NAN;

    public NumberHolder(DecimalNumber value) {
      this.value = value;
    }

    public String toString() {
      return value.toString();
    }

    /**
     * Plain DecimalNumber.toString; toPlainString trims its output.
     */
    public static String formatValue(DecimalNumber d) {
      return d.toString();
    }

    public DecimalNumber getValue() {
      return value;
    }

    /**
     * NAN is compared by numeric value, so only a number numerically equal to it counts as NaN.
     */
    public static boolean isNaN(DecimalNumber z) {
      return DecimalNumber.isEqual(z, DecimalNumber.NAN);
    }

    /**
     * No value counts as infinite, so isFinite depends on the NaN test alone.
     */
    public static boolean isInfinite(DecimalNumber z) {
      return false;
    }

    public int compareTo(NumberHolder v) {
      return value.compareTo(v.value);
    }

    /**
     * Throws NumberFormatException for text the string constructor rejects. parseDecimal,
     * parseOrZero, parseSafe and parseOrString catch it.
     */
    public static DecimalNumber parse(String s) {
      return new DecimalNumber(s);
    }
  }

  /**
   * Decimal number stored as mantissa * 10^exponent.
   */
  public static class DecimalNumber {
    /**
     * The two infinities are stored as plus or minus 1 times 10^1000. They take part in
     * comparisons and arithmetic like any other value.
     */
    public static final DecimalNumber NEGATIVE_INFINITY = new DecimalNumber(-1, 1000);

    public static final DecimalNumber POSITIVE_INFINITY = new DecimalNumber(1, 1000);

    /*
     * 0.5
     */
    static final DecimalNumber HALF = new DecimalNumber(5, -1);

    static final DecimalNumber ONE = new DecimalNumber(1);

    /**
     * Marker value. The class tests for NaN by numeric equality with it, and divide, add, tan and
     * the other functions return copies of it on failure.
     */
    static final DecimalNumber NAN = new DecimalNumber(-93242);

    /**
     * Number of Newton iterations in sqrt.
     */
    static final int FIVE = 5;

    /**
     * Both constants carry 18 fraction digits, stored as a 19-digit mantissa with exponent -18.
     */
    static final DecimalNumber SQRT_THREE = new DecimalNumber(1732050807568877294L, -18);

    public static final DecimalNumber PI = new DecimalNumber(3141592653589793238L, -18);

    /**
     * Shadows the outer class's ZERO inside DecimalNumber. Like UNIT, it is read during class
     * initialization by the constants that follow.
     */
    private static final DecimalNumber ZERO = new DecimalNumber();

    private static final DecimalNumber UNIT = new DecimalNumber(1);

    /*
     * Euler's number.
     */
    static final DecimalNumber E = new DecimalNumber(exp(UNIT));

    /**
     * Static fields initialise in textual order, so these derived constants, like E above them,
     * rely on PI, ZERO and UNIT already being set. In turn they give PI/2, PI/4, PI/6, PI/12, 2PI
     * and 4PI.
     */
    private static final DecimalNumber HALF_PI = PI.divide(2);

    private static final DecimalNumber QUARTER_PI = HALF_PI.divide(2);

    private static final DecimalNumber PI_OVER_SIX = HALF_PI.divide(3);

    private static final DecimalNumber PI_OVER_TWELVE = PI_OVER_SIX.divide(2);

    private static final DecimalNumber TWO_PI = PI.multiply(2);

    private static final DecimalNumber FOUR_PI = PI.multiply(4);

    /**
     * The value is mantissa * 10^exponent with no single normal form: 1.5 may be stored as (15,
     * -1) or (150, -2). Only divide normalizes its result, and every comparison aligns exponents
     * first.
     */
    private long mantissa;

    private long exponent;

    /**
     * Reads plain decimal text. "12.340" becomes mantissa 12340 with exponent -3, "5." becomes 5
     * with exponent 0, and "-0.5" becomes -5 with exponent -1. Counting of fraction digits stops
     * at the first non-digit, but the whole remaining text still goes to Long.parseLong, so
     * exponent letters or other characters make it throw.
     */
    public DecimalNumber(String ds) {
      int dp = ds.indexOf(".");
      /*
       * If not found, we will get zero.
       */
      int digitsAfterPoint = 0;
      if (dp != (-1))
        {
          /*
           * Count the digits after the point; they give the exponent.
           */
          for (int i = dp + 1; i < ds.length(); i++)
            {
              if (Character.isDigit(ds.charAt(i)))
                {
                  digitsAfterPoint++;
                }
              else
                {
                  break;
                }
            }
          /*
           * Pull out the dot. No allowance for a string with more than one
           * dot in it.
           */
          ds = new StringBuffer().append(ds.substring(0, dp)).append(ds.substring(dp + 1)).toString();
        }
      /*
       * Can still throw format exception.
       */
      mantissa = Long.parseLong(ds);
      // A zero written with fraction digits, such as "0.00", keeps its negative exponent here.
      exponent = -digitsAfterPoint;
    }

    public static final boolean isNaN(DecimalNumber z) {
      return isEqual(z, NAN);
    }

    public static final DecimalNumber abs(DecimalNumber a) {
      return a.mantissa < 0 ? a.negate() : a;
    }

    /**
     * ceiling(2.3) is -floor(-2.3) = -(-3) = 3.
     */
    public static DecimalNumber ceiling(DecimalNumber a) {
      return floor(a.negate()).negate();
    }

    /**
     * Rounds toward negative infinity and keeps the exponent. 2.75, stored as (275, -2), gives
     * (200, -2). Whole numbers and positive exponents come back as equal copies.
     */
    public static DecimalNumber floor(DecimalNumber a) {
      long mm = a.mantissa;

      /*
       * Same input as output when no decimal places.
       */
      if (a.exponent < 0)
        {
          /*
           * Drop the digits after the point.
           */
          long divisor = 1;
          for (long i = 0; i < (-a.exponent); i++)
            {
              divisor *= 10;
            }

          // Integer division truncates toward zero, so for negative values mm ends up above the
          // true floor. For -2.75 it gives -200 and leaves -75 behind, and the check below steps
          // down to -300, which is -3.
          mm /= divisor;
          mm *= divisor;

          /*
           * Negative values round down.
           */
          if ((a.mantissa - mm) < 0)
            {
              mm -= divisor;
            }
        }

      return new DecimalNumber(mm, a.exponent);
    }

    /**
     * Aligns exponents by multiplying the mantissa that has the larger exponent by 10 while it
     * stays below Long.MAX_VALUE / 100, and otherwise dividing the other mantissa, which drops its
     * lowest digit. 3 stored as (3, 0) against 3.0 stored as (30, -1) scales to 30 against 30 and
     * gives 0. greaterThan, lessThan and isEqualTo repeat the same steps.
     */
    private int compareTo(DecimalNumber d) {
      long e1 = this.exponent;
      long e2 = d.exponent;

      long m1 = this.mantissa;
      long m2 = d.mantissa;

      /*
       * Align the exponents, scaling up while there is room, else scaling the
       * other mantissa down.
       */
      for ( ; e1 != e2; )
        {
          if (e1 > e2)
            {
              // The /100 bound keeps the scaled mantissa below Long.MAX_VALUE / 10, so the
              // multiply cannot overflow.
              if (Math.abs(m1) < Long.MAX_VALUE / 100)
                {
                  m1 *= 10;
                  e1 -= 1;
                }
              else
                {
                  m2 /= 10;
                  e2 += 1;
                }
            }
          else if (e1 < e2)
            {
              if (Math.abs(m2) < Long.MAX_VALUE / 100)
                {
                  m2 *= 10;
                  e2 -= 1;
                }
              else
                {
                  m1 /= 10;
                  e1 += 1;
                }
            }
        }

      if (m1 > m2)
        {
          return 1;
        }
      else if (m1 == m2)
        {
          return 0;
        }
      /*
       * m1 must be smaller.
       */
      else
        {
          return -1;
        }
    }

    public static DecimalNumber max(DecimalNumber a, DecimalNumber b) {
      return isGreater(a, b) ? a : b;
    }

    public static DecimalNumber min(DecimalNumber a, DecimalNumber b) {
      return isLess(a, b) ? a : b;
    }

    /**
     * floor(a + 0.5) moves halves upward: 2.5 gives 3 and -2.5 gives -2.
     */
    public static DecimalNumber round(DecimalNumber a) {
      return floor(a.add(HALF));
    }

    /**
     * Numeric equality through compareTo, so differently scaled forms of one value are equal.
     */
    public static final boolean isEqual(DecimalNumber v1, DecimalNumber v2) {
      return v1.compareTo(v2) == 0;
    }

    public static final boolean isNotEqual(DecimalNumber v1, DecimalNumber v2) {
      return v1.compareTo(v2) != 0;
    }

    public static final boolean isGreater(DecimalNumber v1, DecimalNumber v2) {
      return v1.compareTo(v2) > 0;
    }

    public static final boolean isGreaterOrEqual(DecimalNumber v1, DecimalNumber v2) {
      return v1.compareTo(v2) >= 0;
    }

    public static final boolean isLess(DecimalNumber v1, DecimalNumber v2) {
      return v1.compareTo(v2) < 0;
    }

    public static final boolean isLessOrEqual(DecimalNumber v1, DecimalNumber v2) {
      return v1.compareTo(v2) <= 0;
    }

    public DecimalNumber() {
      exponent = 0;
      mantissa = 0;
    }

    public DecimalNumber(long m) {
      mantissa = m;
      exponent = 0;
    }

    /**
     * A zero mantissa gets exponent 0, so zeros built through this constructor, including floor
     * results, share one stored form.
     */
    public DecimalNumber(long m, long e) {
      mantissa = m;

      if (mantissa == 0)
        {
          exponent = 0;
        }
      else
        {
          exponent = e;
        }
    }

    /*
     * Copy constructor.
     */
    public DecimalNumber(DecimalNumber other) {
      mantissa = other.mantissa;

      if (mantissa == 0)
        {
          exponent = 0;
        }
      else
        {
          exponent = other.exponent;
        }
    }

    /**
     * Truncates toward zero by dividing the mantissa by 10 once for each negative exponent step:
     * (275, -2) gives 2 and (-275, -2) gives -2. Positive exponents multiply instead, so (5, 2)
     * gives 500.
     */
    public long toLong() {
      long n1 = this.exponent;
      long m1 = this.mantissa;

      for ( ; n1 != 0; )
        {
          if (n1 < 0)
            {
              m1 /= 10;
              n1 += 1;
            }
          else
            {
              m1 *= 10;
              n1 -= 1;
            }
        }

      return m1;
    }

    /**
     * Prints without exponent notation. (5, -3) pads to "0.005", (-12345, -2) gives "-123.45",
     * (12, 2) gives "1200", and (150, -2) gives "1.50" with its trailing zero. The sign is removed
     * before the point is placed and added back afterwards.
     */
    public String toString() {
      if (isEqualTo(NAN))
        {
          return "NaN";
        }

      String text = Long.toString(mantissa);
      int length = text.length();
      boolean neg = false;

      if (mantissa < 0)
        {
          neg = true;
          text = text.substring(1, length);
          length--;
        }

      if (exponent < 0)
        {
          int n = (int) Math.abs(exponent);

          if (n < length)
            {
              /*
               * Insert the point inside the digits.
               */
              text = new StringBuffer().append(text.substring(0, length - n)).append(".").append(text.substring(length - n)).toString();
            }
          else
            {
              for (int i = 0; i < (n - length); i++)
                {
                  text = new StringBuffer().append("0").append(text).toString();
                }

              text = new StringBuffer().append("0.").append(text).toString();
            }

          if (neg)
            {
              text = new StringBuffer().append("-").append(text).toString();
            }
        }
      else
        {
          for (int i = 0; i < exponent; i++)
            {
              text = new StringBuffer().append(text).append("0").toString();
            }

          if (neg)
            {
              text = new StringBuffer().append("-").append(text).toString();
            }
        }

      return text;
    }

    /**
     * Aligns exponents as compareTo does, then adds the mantissas. 1.5 (15, -1) plus 2 (2, 0)
     * scales 2 to (20, -1) and gives (35, -1). If the sum would pass a long's range, both
     * mantissas lose one digit; if it still would, the result is a copy of NAN. Adding zero
     * returns an unchanged copy of this value.
     */
    public DecimalNumber add(DecimalNumber b) {
      if (b.isEqualTo(ZERO))
        {
          return new DecimalNumber(this);
        }

      /*
       * Align by powers first: scale a mantissa up while there is room, else
       * scale the other one down.
       */
      long e1 = this.exponent;
      long e2 = b.exponent;
      long m1 = this.mantissa;
      long m2 = b.mantissa;

      for ( ; e1 != e2; )
        {
          if (e1 > e2)
            {
              if (Math.abs(m1) < Long.MAX_VALUE / 100)
                {
                  m1 *= 10;
                  e1 -= 1;
                }
              else
                {
                  m2 /= 10;
                  e2 += 1;
                }
            }
          else if (e1 < e2)
            {
              if (Math.abs(m2) < Long.MAX_VALUE / 100)
                {
                  m2 *= 10;
                  e2 -= 1;
                }
              else
                {
                  m1 /= 10;
                  e1 += 1;
                }
            }
        }

      /*
       * Drop one digit if the sum would overflow.
       */
      if (((m1 > 0) && (m2 > (Long.MAX_VALUE - m1))) || ((m1 < 0) && (m2 < (Long.MIN_VALUE - m1))))
        {
          m1 /= 10;
          e1 += 1;
          m2 /= 10;
          e2 += 1;
        }

      /*
       * Still overflowing: give NaN.
       */
      if ((m1 > 0) && (m2 > (Long.MAX_VALUE - m1)))
        {
          return new DecimalNumber(NAN);
        }

      if ((m1 < 0) && (m2 < (Long.MIN_VALUE - m1)))
        {
          return new DecimalNumber(NAN);
        }

      return new DecimalNumber(m1 + m2, e1);
    }

    public DecimalNumber subtract(DecimalNumber b) {
      if (b.isEqualTo(ZERO))
        {
          return new DecimalNumber(mantissa, exponent);
        }

      // Subtraction is addition of b with its mantissa negated.
      return add(new DecimalNumber(-b.mantissa, b.exponent));
    }

    public DecimalNumber multiply(long l) {
      return multiply(new DecimalNumber(l, 0));
    }

    /**
     * Multiplying by 1 or by 0 returns a copy or zero at once. Otherwise the larger mantissa loses
     * trailing digits, each raising its exponent, until the product fits in a long. 1.5 * 3 is
     * (15, -1) * (3, 0) = (45, -1), kept without normalizing.
     */
    public DecimalNumber multiply(DecimalNumber b) {
      if (b.isEqualTo(UNIT))
        {
          return new DecimalNumber(this);
        }

      /*
       * Shortcut for 0.
       */
      if ((b.isEqualTo(ZERO)) || (this.isEqualTo(ZERO)))
        {
          return new DecimalNumber(ZERO);
        }

      long e1 = this.exponent;
      long e2 = b.exponent;
      long m1 = this.mantissa;
      long m2 = b.mantissa;

      /*
       * Drop digits from the larger mantissa until the product fits in a long.
       */
      for ( ; ; )
        {
          if (Math.abs(m2) > Math.abs(m1))
            {
              // The bound is tested by division, so the test itself cannot overflow.
              if (Long.MAX_VALUE / Math.abs(m1) < Math.abs(m2))
                {
                  m2 /= 10;
                  e2 += 1;
                }
              else
                {
                  break;
                }
            }
          else
            {
              if (Long.MAX_VALUE / Math.abs(m2) < Math.abs(m1))
                {
                  m1 /= 10;
                  e1 += 1;
                }
              else
                {
                  break;
                }
            }
        }

      return new DecimalNumber(m1 * m2, e1 + e2);
    }

    /**
     * Lets the static constants divide by plain integers, as in PI.divide(2).
     */
    private DecimalNumber divide(long x) {
      return divide(new DecimalNumber(x, 0));
    }

    /**
     * Long division that produces one quotient digit per pass. For 1 / 4: the first pass gives
     * quotient 0 and remainder 1, which is scaled to 10 with exponent -1. The next pass gives 2
     * and remainder 2, which is scaled to 20. The last gives 25 with no remainder, so the result
     * is (25, -2), which is 0.25. Quotients that do not terminate, such as 1 / 3, stop once the
     * quotient passes Long.MAX_VALUE / 10, about 18 digits, and are truncated rather than rounded.
     */
    public DecimalNumber divide(DecimalNumber b) {
      if (b.isEqualTo(UNIT))
        {
          return new DecimalNumber(this);
        }

      long e1 = this.exponent;
      long e2 = b.exponent;
      long m1 = this.mantissa;

      /*
       * Quick check for zero.
       */
      if (m1 == 0)
        {
          return new DecimalNumber(ZERO);
        }

      long m2 = b.mantissa;

      /*
       * Dividing by zero gives NaN.
       */
      if (m2 == 0)
        {
          return new DecimalNumber(NAN);
        }

      long accumulated = 0;
      long quotient;
      /*
       * Long division, one decimal digit per step, until there is no
       * remainder or the quotient has no more room.
       */
      for ( ; ; )
        {
          quotient = accumulated + m1 / m2;
          m1 = m1 % m2;
          if ((m1 == 0 || Math.abs(quotient) > Long.MAX_VALUE / 10))
            {
              break;
            }
          else
            {
              /*
               * Scale the divisor down instead when the remainder has no
               * more room.
               */
              if (Math.abs(m1) > Long.MAX_VALUE / 10)
                {
                  m2 /= 10;
                  e2 += 1;
                }
              else
                {
                  m1 *= 10;
                  e1 -= 1;
                }

              // The digits found so far move one place left before the next digit is added.
              accumulated = quotient * 10;
            }
        }

      DecimalNumber result = new DecimalNumber(quotient, e1 - e2);

      /*
       * Remove trailing zeros.
       */
      result.normalize();

      return result;
    }

    /**
     * Strips trailing zero digits and raises the exponent for each one, so (200, -2) becomes (2,
     * 0). It changes this object, so divide calls it only on the freshly built result.
     */
    private void normalize() {
      if (mantissa == 0)
        {
          return;
        }

      for ( ; ; )
        {
          if ((mantissa % 10) == 0)
            {
              mantissa /= 10;
              exponent += 1;
            }
          else
            {
              break;
            }
        }
    }

    /**
     * Same alignment as compareTo, returning only the greater-than outcome. The math functions
     * below use it for range tests.
     */
    private boolean greaterThan(DecimalNumber b) {
      long e1 = this.exponent;
      long e2 = b.exponent;
      long m1 = this.mantissa;
      long m2 = b.mantissa;

      for ( ; e1 != e2; )
        {
          if (e1 > e2)
            {
              if (Math.abs(m1) < Long.MAX_VALUE / 100)
                {
                  m1 *= 10;
                  e1 -= 1;
                }
              else
                {
                  m2 /= 10;
                  e2 += 1;
                }
            }
          else if (e1 < e2)
            {
              if (Math.abs(m2) < Long.MAX_VALUE / 100)
                {
                  m2 *= 10;
                  e2 -= 1;
                }
              else
                {
                  m1 /= 10;
                  e1 += 1;
                }
            }
        }

      return m1 > m2;
    }

    private boolean lessThan(long l) {
      return lessThan(new DecimalNumber(l, 0));
    }

    /**
     * Same alignment as compareTo, returning only the less-than outcome.
     */
    private boolean lessThan(DecimalNumber b) {
      long e1 = this.exponent;
      long e2 = b.exponent;
      long m1 = this.mantissa;
      long m2 = b.mantissa;

      for ( ; e1 != e2; )
        {
          if (e1 > e2)
            {
              if (Math.abs(m1) < Long.MAX_VALUE / 100)
                {
                  m1 *= 10;
                  e1 -= 1;
                }
              else
                {
                  m2 /= 10;
                  e2 += 1;
                }
            }
          else if (e1 < e2)
            {
              if (Math.abs(m2) < Long.MAX_VALUE / 100)
                {
                  m2 *= 10;
                  e2 -= 1;
                }
              else
                {
                  m1 /= 10;
                  e1 += 1;
                }
            }
        }

      return m1 < m2;
    }

    /**
     * Same alignment as compareTo. Zero shortcuts in add, multiply and the math functions depend
     * on this numeric equality.
     */
    private boolean isEqualTo(DecimalNumber b) {
      long e1 = this.exponent;
      long e2 = b.exponent;
      long m1 = this.mantissa;
      long m2 = b.mantissa;

      for ( ; e1 != e2; )
        {
          if (e1 > e2)
            {
              if (Math.abs(m1) < Long.MAX_VALUE / 100)
                {
                  m1 *= 10;
                  e1 -= 1;
                }
              else
                {
                  m2 /= 10;
                  e2 += 1;
                }
            }
          else if (e1 < e2)
            {
              if (Math.abs(m2) < Long.MAX_VALUE / 100)
                {
                  m2 *= 10;
                  e2 -= 1;
                }
              else
                {
                  m1 /= 10;
                  e1 += 1;
                }
            }
        }

      return m1 == m2;
    }

    /*
     * -value
     */
    private DecimalNumber negate() {
      // Returns a new object and leaves the receiver unchanged.
      return new DecimalNumber(-mantissa, exponent);
    }

    /*
     * Taylor series up to the x^11 term, clamped to [-1, 1].
     */
    public static DecimalNumber sin(DecimalNumber x) {
      // y starts as x itself; every reduction step below builds a new value, so x is not changed.
      DecimalNumber y = x;

      /*
       * Reduce into [-PI, PI].
       */
      for ( ; y.greaterThan(PI); y = y.subtract(TWO_PI))
        {
        }

      // This second loop only runs for arguments below -PI, because the first loop leaves y at
      // most PI. Each pass moves y by one 2PI, so large arguments need proportionally many passes.
      for ( ; y.lessThan(PI.negate()); y = y.add(TWO_PI))
        {
        }

      // The series is x - x^3/3! + x^5/5! - ... - x^11/11!. factorial runs 6, 120, 5040,
      // 362880, 39916800.
      long factorial = 1;

      // Each odd power is built from the previous one times y twice, as in x5 = y * y * x3. At y =
      // 0 the multiply shortcut makes every term zero and the sum is 0.
      DecimalNumber x3 = y.multiply(y.multiply(y));
      DecimalNumber third = x3.divide((factorial = factorial * 2 * 3));
      DecimalNumber x5 = y.multiply(y.multiply(x3));
      DecimalNumber fifth = x5.divide((factorial = factorial * 4 * 5));
      DecimalNumber x7 = y.multiply(y.multiply(x5));
      DecimalNumber seventh = x7.divide((factorial = factorial * 6 * 7));
      DecimalNumber x9 = y.multiply(y.multiply(x7));
      DecimalNumber ninth = x9.divide((factorial = factorial * 8 * 9));

      DecimalNumber eleventh = y.multiply(y.multiply(x9)).divide((factorial = factorial * 10 * 11));

      DecimalNumber sum = y.subtract(third).add(fifth).subtract(seventh).add(ninth).subtract(eleventh);

      // The clamp keeps the returned value within [-1, 1] whatever the truncated series gives.
      if (sum.lessThan(UNIT.negate()))
        {
          return new DecimalNumber(-1);
        }
      if (sum.greaterThan(UNIT))
        {
          return new DecimalNumber(1);
        }
      return sum;
    }

    /*
     * Taylor series up to the x^8 term, clamped to [-1, 1].
     */
    public static DecimalNumber cos(DecimalNumber x) {
      // Reduced into [-PI, PI] the same way as sin.
      DecimalNumber y = x;

      for ( ; y.greaterThan(PI); y = y.subtract(TWO_PI))
        {
        }

      for ( ; y.lessThan(PI.negate()); y = y.add(TWO_PI))
        {
        }

      // factorial runs 2, 24, 720, 40320, for the x^2 to x^8 terms.
      long factorial = 1;

      // The even powers come from x2: x4 is x2 squared, x6 is x2 * x4 and x8 is x4 squared.
      DecimalNumber x2 = y.multiply(y);
      DecimalNumber halved = x2.divide((factorial = factorial * 2));
      DecimalNumber x4 = x2.multiply(x2);
      DecimalNumber fourth = x4.divide((factorial = factorial * 3 * 4));
      DecimalNumber x6 = x2.multiply(x4);
      DecimalNumber sixth = x6.divide((factorial = factorial * 5 * 6));
      DecimalNumber x8 = x4.multiply(x4);
      DecimalNumber eighth = x8.divide((factorial = factorial * 7 * 8));

      // With y = 0 every term is zero and the sum is exactly 1, which passes the clamp unchanged.
      DecimalNumber sum = UNIT.subtract(halved).add(fourth).subtract(sixth).add(eighth);

      if (sum.lessThan(-1))
        {
          return new DecimalNumber(-1);
        }

      if (sum.greaterThan(UNIT))
        {
          return new DecimalNumber(1);
        }

      return sum;
    }

    /**
     * Zero and negative input give 0, and 1 gives 1. Below 1, the root of the reciprocal is taken
     * and then inverted: 0.25 becomes 4, whose root 2 inverts to 0.5. Above 16, each division by
     * 16 is paid back by one multiplication by 4: 100 becomes 6.25, Newton's method from 2 reaches
     * 2.5, and 2.5 * 4 gives 10.
     */
    public static DecimalNumber sqrt(DecimalNumber x) {
      if ((x.lessThan(ZERO)) || (x.isEqualTo(ZERO)))
        {
          return new DecimalNumber(ZERO);
        }

      if (x.isEqualTo(UNIT))
        {
          return new DecimalNumber(UNIT);
        }

      boolean belowOne = false;

      DecimalNumber update = x;

      if (x.lessThan(UNIT))
        {
          update = UNIT.divide(x);
          belowOne = true;
        }

      /*
       * Bring the value below 16; each division by 16 is undone by a
       * multiplication of the root by 4.
       */
      int times4 = 0;
      // The loop divides until the value is at most 16 and counts each division in times4.
      if (update.greaterThan(new DecimalNumber(16)))
        {
          for ( ; update.greaterThan(new DecimalNumber(16)); update = update.divide(16))
            {
              times4++;
            }
        }

      /*
       * Newton iterations.
       */
      DecimalNumber res = new DecimalNumber(2);
      // Five fixed iterations of res = (res + v / res) / 2, starting from 2. The reduction keeps
      // the root between 1 and 4, so the start is never more than a factor of 2 away from it.
      for (int i = FIVE; i > 0; i--)
        {
          res = res.add(update.divide(res)).multiply(HALF);
        }

      for ( ; times4 > 0; times4--)
        {
          res = res.multiply(4);
        }

      if (belowOne)
        {
          res = UNIT.divide(res);
        }

      return res;
    }

    /**
     * Gives NaN only when the cosine is exactly zero; otherwise it is sin divided by cos of the
     * same reduced argument.
     */
    public static DecimalNumber tan(DecimalNumber x) {
      DecimalNumber cosine = cos(x);

      if (cosine.isEqualTo(ZERO))
        {
          return new DecimalNumber(NAN);
        }

      return sin(x).divide(cosine);
    }

    /**
     * Defined on [-1, 1]. The endpoints return -PI/2 and PI/2 directly, since sqrt(1 - x²) would
     * be 0 there. Inside the range it uses asin(x) = atan(x / sqrt(1 - x²)); outside it returns a
     * copy of NAN.
     */
    public static DecimalNumber asin(DecimalNumber x) {
      if ((!x.lessThan(UNIT.negate())) && (!x.greaterThan(UNIT)))
        {
          if (x.isEqualTo(UNIT.negate()))
            {
              return HALF_PI.negate();
            }

          if (x.isEqualTo(UNIT))
            {
              return HALF_PI;
            }

          return atan(x.divide(sqrt(UNIT.subtract(x.multiply(x)))));
        }

      return new DecimalNumber(NAN);
    }

    /**
     * acos(x) = PI/2 - asin(x), using the same range rules as asin.
     */
    public static DecimalNumber acos(DecimalNumber x) {
      return HALF_PI.subtract(asin(x));
    }

    /**
     * Folds the input into [0, 1] using atan(-x) = -atan(x) and atan(x) = PI/2 - atan(1/x). It
     * then reduces further in PI/6 steps before applying a fixed-coefficient formula, and undoes
     * the folds in reverse order.
     */
    public static DecimalNumber atan(DecimalNumber x) {
      boolean negative = false;
      boolean inverted = false;
      int reductions = 0;

      if (x.lessThan(ZERO))
        {
          x = x.negate();
          negative = true;
        }

      /*
       * atan(x) = PI/2 - atan(1/x).
       */
      if (x.greaterThan(UNIT))
        {
          x = UNIT.divide(x);
          inverted = true;
        }

      /*
       * Each step takes PI/6 off: x becomes (x*sqrt(3) - 1) / (x + sqrt(3)).
       */
      DecimalNumber reciprocal;
      // reciprocal is computed in the body for the current x, and the update clause then uses it.
      // Each pass therefore shrinks x and counts one PI/6 to add back later.
      for ( ; x.greaterThan(PI_OVER_TWELVE); x = x.multiply(SQRT_THREE).subtract(UNIT).multiply(reciprocal))
        {
          reductions++;
          DecimalNumber denominator = x.add(SQRT_THREE);
          reciprocal = UNIT.divide(denominator);
        }

      // With x now at most PI/12, the result is x * (a / (x² + b) + c - d·x²), using the four
      // fixed coefficients written inline.
      DecimalNumber square = x.multiply(x);
      DecimalNumber shifted = square.add(new DecimalNumber(14087812L, -7L));
      DecimalNumber result = new DecimalNumber(55913709L, -8L).divide(shifted).add(new DecimalNumber(60310579L, -8L)).subtract(square.multiply(new DecimalNumber(5160454L, -8L)))
          .multiply(x);

      // Adds back PI/6 for each reduction step, then undoes the inversion and finally the sign
      // fold.
      for ( ; reductions > 0; reductions--)
        {
          result = result.add(PI_OVER_SIX);
        }

      if (inverted)
        {
          result = HALF_PI.subtract(result);
        }

      if (negative)
        {
          result = result.negate();
        }

      return result;
    }

    /**
     * Takes the angle from atan(x / y), so y is the divisor and a zero y gives NaN. When y is
     * negative the angle moves by PI: it is added for positive x and subtracted for negative x.
     */
    public static DecimalNumber atan2(DecimalNumber x, DecimalNumber y) {
      if (y.isEqualTo(ZERO))
        {
          return new DecimalNumber(NAN);
        }

      DecimalNumber angle = atan(x.divide(y));

      if ((x.mantissa > 0) && (y.mantissa < 0))
        {
          angle = angle.add(PI);
        }
      if ((x.mantissa < 0) && (y.mantissa < 0))
        {
          angle = angle.subtract(PI);
        }

      return angle;
    }

    /**
     * Power series 1 + x + x²/2! + ... Each pass adds the current term and then forms the next one
     * as term * x / n, so the last term added is x^48/48!. Negative input is summed for |x| and
     * inverted, so exp(-1) is 1 / exp(1). Zero returns 1 at once.
     */
    public static DecimalNumber exp(DecimalNumber x) {
      if (x.isEqualTo(ZERO))
        {
          return new DecimalNumber(UNIT);
        }

      DecimalNumber sum = new DecimalNumber(UNIT);
      long divisor = 1;
      DecimalNumber term = null;

      // Upper bound on n; the loop stops before n reaches it.
      int precision = 50;

      /*
       * e^-x is computed as 1 / e^x.
       */
      boolean negative = x.lessThan(ZERO);

      if (negative)
        {
          x = x.negate();
        }

      // The first term is x itself, since divisor is 1.
      term = x.divide(divisor);

      /*
       * Each term is the previous one times x / n.
       */
      for (long n = 2; n < precision; n += 1)
        {
          sum = sum.add(term);

          term = term.multiply(x).divide(n);
        }

      if (negative)
        {
          return UNIT.divide(sum);
        }

      return sum;
    }

    /*
     * ln(x) = 2 * sum of z^n / n over odd n, with z = (x - 1) / (x + 1).
     */
    public static DecimalNumber ln(DecimalNumber x) {
      // Zero and negative input give a copy of NAN.
      if (!x.greaterThan(ZERO))
        {
          return new DecimalNumber(NAN);
        }

      DecimalNumber sum = new DecimalNumber(ZERO);

      int precision = 50;

      DecimalNumber numerator = x.subtract(UNIT);
      DecimalNumber denominator = x.add(UNIT);
      DecimalNumber z = numerator.divide(denominator);
      DecimalNumber zPower = z;
      DecimalNumber zSquared = z.multiply(z);

      // Odd n from 1 to 49 give 25 terms, and zPower advances by z² on each pass. ln(1) has z = 0
      // and sums to 0. Large x leaves z close to 1, so the fixed number of terms covers less of
      // the series.
      for (long n = 1; n < precision; n += 2)
        {
          sum = sum.add(zPower.divide(n));

          zPower = zPower.multiply(zSquared);
        }

      return sum.multiply(2);
    }

    /**
     * Base 0 gives 0 and base 1 gives 1 before the exponent is examined; after that, a zero
     * exponent gives 1. Whole exponents multiply x by itself |y| - 1 times and invert when y is
     * negative: power(2, -3) builds 8 and returns 0.125. Other exponents use exp(y * ln x) when x
     * is positive.
     */
    public static DecimalNumber power(DecimalNumber x, DecimalNumber y) {
      if (x.isEqualTo(ZERO))
        {
          return new DecimalNumber(ZERO);
        }

      if (x.isEqualTo(UNIT))
        {
          return new DecimalNumber(UNIT);
        }

      if (y.isEqualTo(ZERO))
        {
          return new DecimalNumber(UNIT);
        }

      /*
       * Whole exponents: repeated multiplication.
       */
      long exponent = y.toLong();

      // toLong truncates, so this equality holds only when y has no fraction: 2.5 truncates to 2,
      // which differs from 2.5.
      if (y.isEqualTo(new DecimalNumber(exponent)))
        {
          boolean negative = false;

          if (y.lessThan(0))
            {
              negative = true;
            }

          DecimalNumber powered = new DecimalNumber(x);

          for (long i = 1; i < (negative ? -exponent : exponent); i++)
            {
              powered = powered.multiply(x);
            }

          if (negative)
            {
              return UNIT.divide(powered);
            }

          return powered;
        }
      else
        if (x.greaterThan(ZERO))
          {
            return exp(y.multiply(ln(x)));
          }

      /*
       * Negative base with a fractional exponent.
       */
      return new DecimalNumber(NAN);
    }
  }

  /**
   * Padding source for formatFixed. Its 14 characters are the most fraction digits that
   * formatFixed can pad to.
   */
  private static final String ZEROS = "00000000000000";

  /**
   * Shared miss result of lookupObject; every miss returns this one instance.
   */
  private static final NumberHolder NAN_HOLDER = new NumberHolder(NumberHolder.NAN);

  private static final String EMPTY = "";

  /**
   * Selects exact linear matching for every lookup in compute. With true, the binary searches
   * would run instead and return the row of the nearest lower id where there is now a miss.
   */
  private static final boolean SORTED_LOOKUP = false;

  /**
   * julianDay adds to this base the days before the date since year 1, so julianDay(1, 1, 1) is
   * this value plus 1.
   */
  public static final long JULIAN_OFFSET = 1721425L;

  /**
   * The text "0." parses to mantissa 0 with exponent 0. roundTo compares signs against it, and
   * parseOrZero returns it on failure.
   */
  private static final DecimalNumber ZERO_DECIMAL = new DecimalNumber("0.");

  private static final DecimalNumber EPSILON = new DecimalNumber("0.00000001");

  private static final DecimalNumber TENTH = new DecimalNumber("0.1");

  private static final DecimalNumber COEF_0_2316419 = new DecimalNumber("0.2316419");

  private static final DecimalNumber COEF_0_31938153 = new DecimalNumber("0.31938153");

  /**
   * hours, minutes and seconds add this before flooring, which rounds the second count to the
   * nearest whole second.
   */
  private static final DecimalNumber HALF = new DecimalNumber("0.5");

  private static final DecimalNumber DEC_1 = new DecimalNumber("1.");

  private static final DecimalNumber DEC_10 = new DecimalNumber("10.");

  private static final DecimalNumber DEC_100 = new DecimalNumber("100.");

  private static final DecimalNumber DEC_1000 = new DecimalNumber("1000.");

  private static final DecimalNumber DEC_12 = new DecimalNumber("12.");

  private static final DecimalNumber DEC_146097 = new DecimalNumber("146097.");

  private static final DecimalNumber DEC_1461 = new DecimalNumber("1461.");

  private static final DecimalNumber DEC_180 = new DecimalNumber("180.");

  private static final DecimalNumber DEC_1899 = new DecimalNumber("1899");

  private static final DecimalNumber DEC_1900 = new DecimalNumber("1900.");

  private static final DecimalNumber DEC_1_330274429 = new DecimalNumber("1.330274429");

  private static final DecimalNumber DEC_1_781477937 = new DecimalNumber("1.781477937");

  private static final DecimalNumber DEC_2 = new DecimalNumber("2.");

  private static final DecimalNumber DEC_2000 = new DecimalNumber("2000.");

  private static final DecimalNumber DEC_28 = new DecimalNumber("28.");

  private static final DecimalNumber DEC_29 = new DecimalNumber("29.");

  private static final DecimalNumber DEC_3 = new DecimalNumber("3.");

  private static final DecimalNumber DEC_30 = new DecimalNumber("30.");

  private static final DecimalNumber DEC_31 = new DecimalNumber("31.");

  private static final DecimalNumber DEC_32 = new DecimalNumber("32");

  private static final DecimalNumber DEC_360 = new DecimalNumber("360.");

  private static final DecimalNumber DEC_3600 = new DecimalNumber("3600.");

  private static final DecimalNumber DEC_362 = new DecimalNumber("362.");

  private static final DecimalNumber DEC_365 = new DecimalNumber("365.");

  private static final DecimalNumber DEC_36524 = new DecimalNumber("36524.");

  private static final DecimalNumber DEC_367 = new DecimalNumber("367.");

  private static final DecimalNumber DEC_373 = new DecimalNumber("373.");

  private static final DecimalNumber DEC_3999 = new DecimalNumber("3999.");

  private static final DecimalNumber DEC_4 = new DecimalNumber("4.");

  private static final DecimalNumber DEC_400 = new DecimalNumber("400.");

  private static final DecimalNumber DEC_59 = new DecimalNumber("59.");

  private static final DecimalNumber DEC_6 = new DecimalNumber("6.");

  private static final DecimalNumber DEC_60 = new DecimalNumber("60.");

  /**
   * Seconds in a day. The time functions scale the day fraction by it.
   */
  private static final DecimalNumber DEC_86400 = new DecimalNumber("86400.");

  private static final DecimalNumber DEC_9999 = new DecimalNumber("9999.");

  private static final DecimalNumber DEC_NEG_1 = new DecimalNumber("-1.");

  private static final DecimalNumber DEC_NEG_2 = new DecimalNumber("-2.");

  private static final DecimalNumber DEC_NEG_0_356563782 = new DecimalNumber("-0.356563782");

  private static final DecimalNumber DEC_NEG_1_821255978 = new DecimalNumber("-1.821255978");

  private static final DecimalNumber DEC_1721425_5 = new DecimalNumber("1721425.5");

  private static final DecimalNumber DEC_0_0001 = new DecimalNumber("0.0001");

  /**
   * Same behaviour as parseDecimal: unparseable text gives NumberHolder.NAN.
   */
  public static final DecimalNumber parseSafe(String text) {
    try
      {
        return NumberHolder.parse(text);
      }
    catch (NumberFormatException nfe)
      {
      }

    return NumberHolder.NAN;
  }

  /**
   * Gregorian rule: 1996 and 2000 are leap years, while 1900 is not.
   */
  public static final boolean isLeapYear(long year) {
    return (year % 4 == 0 && (year % 100 != 0 || year % 400 == 0));
  }

  /**
   * (367·month - 362) / 12 counts the days before the month as if February had 30 days: 0 for
   * January, 31 for February, 61 for March. From March on, 2 is taken off, or 1 in a leap year,
   * giving 59 or 60. julianDay(1, 1, 1) = 1721426, and julianDay(1900, 1, 1) = 2415021.
   */
  public static final long julianDay(long year, long month, long day) {
    // yearsBefore counts whole years before this one. The next lines add 365 days for each of
    // them, plus one leap day for every fourth year, minus one for each century year, plus one for
    // every fourth century.
    long yearsBefore = year - 1;
    long result = JULIAN_OFFSET;
    result += 365 * yearsBefore;
    result += yearsBefore / 4;
    result += -(yearsBefore / 100);
    result += yearsBefore / 400;

    result += (367 * month - 362) / 12;
    if (month <= 2)
      {
        /*
         * January and February need no correction.
         */
      }
    else if (isLeapYear(year))
      {
        result += -1;
      }
    else
      {
        result += -2;
      }
    result += day;

    return result;
  }

  /**
   * Computes a - b * (a / b) with Java's truncating division. That equals a % b and takes the sign
   * of a: (-7, 3) gives -1 and (7, 3) gives 1. For julian days from 1721426 on, toCalendarParts
   * passes it only non-negative values.
   */
  public static final long floorMod(long a, long b) {
    return a - b * (a / b);
  }

  /**
   * Inverts julianDay into {year, month, day}. The day count from 1 January of year 1 is broken
   * into 400-year cycles of 146097 days, 100-year blocks of 36524, 4-year blocks of 1461 and
   * single years of 365. Month and day are then recovered by measuring from 1 January of the year
   * found. Julian day 2415021 gives {1900, 1, 1}.
   */
  public static final long[] toCalendarParts(long julianDayNumber) {
    long daysSinceOffset = julianDayNumber;

    daysSinceOffset -= JULIAN_OFFSET;
    // Shifts so that 1 January of year 1, julian day 1721426, becomes day 0.
    daysSinceOffset--;

    long quadricentennia = daysSinceOffset / 146097;
    long remainder = floorMod(daysSinceOffset, 146097);

    long centuria = remainder / 36524;
    remainder = floorMod(remainder, 36524);

    long quadrenni = remainder / 1461;
    remainder = floorMod(remainder, 1461);

    long annus = remainder / 365;

    // years counts the completed years; the increment below turns that into the year the day falls
    // in.
    long years = (quadricentennia * 400) + (centuria * 100) + (quadrenni * 4) + annus;

    // A centuria or annus of 4 occurs only on the last day of a leap year that closes its block.
    // There the count above already names the current year, so nothing is added.
    if ((centuria != 4) && (annus != 4))
      {
        years++;
      }

    // daysInFront is the day's offset from 1 January. From March on it gains 2, or 1 in a leap
    // year, to match the 30-day February that (367·month - 362) / 12 assumes.
    long daysInFront = julianDayNumber - julianDay(years, 1, 1);
    daysInFront += julianDayNumber < julianDay(years, 3, 1) ? 0 : isLeapYear(years) ? 1 : 2;
    // Inverts (367·month - 362) / 12. For 1 March 1900 the offset is 59, plus 2 gives 61, and
    // (61·12 + 373) / 367 = 3.
    long months = (daysInFront * 12 + 373) / 367;
    long days = julianDayNumber - julianDay(years, months, 1) + 1;

    return new long[] { years, months, days };
  }

  /**
   * Decimal wrapper over dayOfMonthFromSerial. toLong drops the serial's fraction, and NaN input
   * returns NaN.
   */
  private static final DecimalNumber dayOfMonth(DecimalNumber serial) {
    if (!isFinite(serial))
      {
        return NumberHolder.NAN;
      }

    return new DecimalNumber(dayOfMonthFromSerial(serial.toLong()));
  }

  /*
   * Serial day numbers above 60 skip the nonexistent 29 February 1900.
   */
  private static final long dayOfMonthFromSerial(long serial) {
    // Serials below 1 give day 0.
    if (serial < 1)
      {
        return 0;
      }

    if (serial > 60)
      {
        serial--;
      }

    // Adding 2415020 maps serial 1 to julian day 2415021, which is 1 January 1900. Serial 59 lands
    // on 28 February, and serial 61, after the decrement, lands on 1 March.
    return toCalendarParts(serial + 2415020)[2];
  }

  private static final DecimalNumber hours(DecimalNumber serial) {
    if (!isFinite(serial))
      {
        return NumberHolder.NAN;
      }

    // Takes the fraction of the day, converts it to seconds and rounds to the nearest whole second
    // before dividing by 3600. A fraction of 0.6 gives 51840 seconds and hour 14. A fraction
    // within half a second of the next midnight rounds up to 86400 seconds and so reads as hour
    // 24.
    return DecimalNumber.floor(divide(DecimalNumber.floor(add(multiply(subtract(serial, DecimalNumber.floor(serial)), DEC_86400), HALF)), DEC_3600));

  }

  private static final DecimalNumber minutes(DecimalNumber serial) {
    if (!isFinite(serial))
      {
        return NumberHolder.NAN;
      }

    // Uses the same whole-second count, divided by 60, floored and taken modulo 60: 51840 seconds
    // give 864 minutes, which is minute 24.
    return remainder(DecimalNumber.floor(divide(DecimalNumber.floor(add(multiply(subtract(serial, DecimalNumber.floor(serial)), DEC_86400), HALF)), DEC_60)), DEC_60);

  }

  private static final DecimalNumber seconds(DecimalNumber serial) {
    if (!isFinite(serial))
      {
        return NumberHolder.NAN;
      }

    // Whole seconds modulo 60, so 51840 seconds give 0.
    return remainder(DecimalNumber.floor(add(multiply(subtract(serial, DecimalNumber.floor(serial)), DEC_86400), HALF)), DEC_60);
  }

  /**
   * Decimal wrapper over monthFromSerial; NaN input returns NaN.
   */
  private static final DecimalNumber monthOf(DecimalNumber serial) {
    if (!isFinite(serial))
      {
        return NumberHolder.NAN;
      }

    return new DecimalNumber(monthFromSerial(serial.toLong()));
  }

  /**
   * Serials below 1 give month 1. Other serials follow the same mapping as dayOfMonthFromSerial
   * and return the month part.
   */
  private static final long monthFromSerial(long serial) {
    if (serial < 1)
      {
        return 1;
      }

    if (serial > 60)
      {
        serial--;
      }

    return toCalendarParts(serial + 2415020)[1];
  }

  /**
   * Accepts modes 1 to 3 inclusive. A fractional mode such as 1.5 passes the range test and toLong
   * truncates it to 1. Non-finite input or a mode outside the range gives NaN.
   */
  private static final DecimalNumber weekday(DecimalNumber serial, DecimalNumber mode) {
    if ((isFinite(mode)) && (isFinite(serial)))
      {
        if ((!DecimalNumber.isLess(mode, DEC_1)) && (!DecimalNumber.isGreater(mode, DEC_3)))
          {
            return new DecimalNumber(weekdayOf(serial.toLong(), mode.toLong()));
          }

        return NumberHolder.NAN;
      }

    return NumberHolder.NAN;
  }

  /*
   * Mode 1 counts Sunday as 1, mode 2 Monday as 1, otherwise Monday as 0.
   */
  private static final long weekdayOf(long serial, long mode) {
    // Serial 1 gives day 0, so mode 1 returns 1, mode 2 returns 7 and other modes 6. Java's %
    // keeps the sign of serial + 6, so serials below -6 give a negative day.
    long day = (serial + 6) % 7;

    // Mode 2 moves Sunday from 0 to 6 and adds 1, so Monday is 1 and Sunday is 7. The default
    // leaves out the added 1, giving Monday 0 through Sunday 6.
    switch ((int) mode)
      {
      case 1:
        return day + 1;
      case 2:
        return (day + 6) % 7 + 1;
      default:
        return (day + 6) % 7;
      }
  }

  /**
   * Decimal wrapper over yearFromSerial; NaN input returns NaN.
   */
  private static final DecimalNumber yearOf(DecimalNumber serial) {
    if (!isFinite(serial))
      {
        return NumberHolder.NAN;
      }

    return new DecimalNumber(yearFromSerial(serial.toLong()));
  }

  /**
   * Serials below 1 give 1900. Other serials return the year part of the same mapping as
   * dayOfMonthFromSerial.
   */
  private static final long yearFromSerial(long serial) {
    if (serial < 1)
      {
        return 1900;
      }

    if (serial > 60)
      {
        serial--;
      }

    return toCalendarParts(serial + 2415020)[0];
  }

}
