import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

/**
* The Solar_System MIDlet class.
*/
public class Solar_SystemMIDlet extends MIDlet implements ItemStateListener, CommandListener {
	private DateConverter model;
	private Display display;
	private Form[] forms;
	private Command exitCommand;
	private Command calcCommand;
	private TextField planetInput;
	private StringItem promptItem;
	private StringItem planetNameItem;
	private StringItem dayLengthItem;
	private StringItem yearLengthItem;
	private StringItem diameterItem;
	private StringItem temperatureItem;
	private StringItem atmosphereItem;
	private StringItem colourItem;
	private StringItem satellitesItem;
	private StringItem spacecraftItem;
	private StringItem flybyYearItem;
	private StringItem factsItem;
	private StringItem spacerItem;
	private StringItem contactEmailItem;
	private StringItem websiteItem;
	private StringItem phonePageItem;
	private String cachedInput;
	/**
	 *	Creates a new Solar_SystemMIDlet object.
	 */
	public Solar_SystemMIDlet() {
		cachedInput = null;
		// create model
		model = new DateConverter();
		// get display
		display = Display.getDisplay(this);
		// create commands
		exitCommand = new Command("Exit", Command.EXIT, 2);
		// The lower priority number ranks Calc ahead of Exit when the device assigns soft keys.
		calcCommand = new Command("Calc", Command.SCREEN, 1);
		// the application is presented as one form
		// this class is responsible for adding items to this form and
		// displaying it
		forms = new Form[1];
		// create this one form
		forms[0] = new Form("Solar System");
		// add a TextField for input of Planet Number
		planetInput = new TextField(null, "0", 15, TextField.NUMERIC);
		forms[0].append(planetInput);
		// add StringItem field for quantities 
		promptItem = new StringItem("Input Planet 0 - 9 ", "");
		// refreshItems never sets this item, so it acts only as a prompt label.
		forms[0].append(promptItem);
		planetNameItem = new StringItem("Planet ", "");
		forms[0].append(planetNameItem);
		dayLengthItem = new StringItem("Length of Day ", "");
		forms[0].append(dayLengthItem);
		yearLengthItem = new StringItem("Length of Year ", "");
		forms[0].append(yearLengthItem);
		diameterItem = new StringItem("Diameter ", "");
		forms[0].append(diameterItem);
		temperatureItem = new StringItem("Surface Temperature ", "");
		forms[0].append(temperatureItem);
		atmosphereItem = new StringItem("Atmosphere ", "");
		forms[0].append(atmosphereItem);
		colourItem = new StringItem("Colour ", "");
		forms[0].append(colourItem);
		satellitesItem = new StringItem("largest Satellites ", "");
		forms[0].append(satellitesItem);
		spacecraftItem = new StringItem("Spacecraft Name ", "");
		forms[0].append(spacecraftItem);
		flybyYearItem = new StringItem("Year of flyby ", "0");
		forms[0].append(flybyYearItem);
		factsItem = new StringItem("Planet Facts ", "");
		forms[0].append(factsItem);
		// A blank item separating the planet data from the contact lines.
		spacerItem = new StringItem(" ", "");
		forms[0].append(spacerItem);
		contactEmailItem = new StringItem("contact@mail.example ", "");
		forms[0].append(contactEmailItem);
		websiteItem = new StringItem("http://home.example/ ", "");
		forms[0].append(websiteItem);
		phonePageItem = new StringItem("HomePage ", "");
		forms[0].append(phonePageItem);
		// set commands and command & item state listeners for all forms
		for (int i = 0; i < forms.length; ++i) {
			forms[i].addCommand(calcCommand);
			forms[i].addCommand(exitCommand);
			// Commands and item changes on every form are handled by this MIDlet.
			forms[i].setCommandListener(this);
			forms[i].setItemStateListener(this);
		}
	}
	/**
	 * Applies values in the DateConverter to the form items
	 */
	private void refreshItems() {
		// The input field is rewritten from the model, so after Calc it shows the number as the
		// model stored it, not as typed.
		planetInput.setString(model.formatFixed(model.getPlanetNumber(), 0));
		planetNameItem.setText(model.isFiniteValue(model.getNames()) ? model.toText(model.getNames()) : model.formatObject(model.getNames()));
	 	dayLengthItem.setText(model.isFiniteValue(model.getRotations()) ? model.toText(model.getRotations()) : model.formatObject(model.getRotations()));
	 	yearLengthItem.setText(model.isFiniteValue(model.getOrbitals()) ? model.toText(model.getOrbitals()) : model.formatObject(model.getOrbitals()));
	 	diameterItem.setText(model.isFiniteValue(model.getDiameters()) ? model.toText(model.getDiameters()) : model.formatObject(model.getDiameters()));
	 	temperatureItem.setText(model.isFiniteValue(model.getTemperatures()) ? model.toText(model.getTemperatures()) : model.formatObject(model.getTemperatures()));
	 	atmosphereItem.setText(model.isFiniteValue(model.getAtmospheres()) ? model.toText(model.getAtmospheres()) : model.formatObject(model.getAtmospheres()));
	 	colourItem.setText(model.isFiniteValue(model.getColors()) ? model.toText(model.getColors()) : model.formatObject(model.getColors()));
	 	satellitesItem.setText(model.isFiniteValue(model.getMoons()) ? model.toText(model.getMoons()) : model.formatObject(model.getMoons()));
	 	spacecraftItem.setText(model.isFiniteValue(model.getProbes()) ? model.toText(model.getProbes()) : model.formatObject(model.getProbes()));
	 	// Flyby year uses formatNumber instead of the known/unknown pair used for the other fields.
	 	flybyYearItem.setText(model.formatNumber(model.getLaunchYear()));
	 	factsItem.setText(model.isFiniteValue(model.getFacts()) ? model.toText(model.getFacts()) : model.formatObject(model.getFacts()));

	}
	/**
	 * Applies values in the TextField to the DateConverter
	 */
	private void saveInput() {
		// The raw TextField string goes through the model's parseOrZero, so the form holds no
		// planet number of its own.
		model.setPlanetNumber(model.parseOrZero(planetInput.getString()));
	}
	/**
	 * Called to start the MIDlet
	 */
	public void startApp() {
		// startApp can run again after a pause, so the items are rebuilt from the model each time
		// before the form is shown.
		refreshItems();
		display.setCurrent(forms[0]);
	}
	/**
	 * Called to pause the MIDlet
	 */
	public void pauseApp() {
	}
	/**
	 * Called to exit the MIDlet
	 *
	 * @param unconditional when true indicates a forced exit
	 */
	public void destroyApp(boolean unconditional) {
		saveInput();
	}
	/**
	 * Called to respond to a command issued by the user.
	 *
	 * @param c the command that was issued
	 * @param f the form the command was entered into
	 */
	public void commandAction(Command c, Displayable f) {
			// Save before refreshing, otherwise the refresh overwrites the typed text with the
			// previous planet number from the model.
			if (c == calcCommand) {
				saveInput();
				refreshItems();
				return;
			}
			if (c == exitCommand) {
				// notifyDestroyed does not call destroyApp itself, so it is called here to make
				// sure the input is saved on a user exit.
				destroyApp(false);
				notifyDestroyed();
				return;
			}
	}
	/**
	 * From the ItemStateListener interface
	 */
	public void itemStateChanged(Item item) {
	}
}
