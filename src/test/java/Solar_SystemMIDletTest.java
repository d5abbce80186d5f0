/*
 * Runs the MIDlet inside headless MicroEmulator and drives it as a user would. Before each test,
 * start launches the host and polls until a fresh Solar_SystemMIDlet shows its Form. `press` then
 * fires commands by label, and `input` and `values` read the text field and the planet items back.
 * The static `previous` links consecutive tests, so a start never reuses the MIDlet the last test
 * left behind.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import org.junit.Before;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/**
 * Each job of the MIDlet, run in headless MicroEmulator as its host starts it.
 */
public class Solar_SystemMIDletTest {
	/** The MIDlet of the test before, so that a start waits for a new one. */
	private static MIDlet previous;
	private MIDlet midlet;
	private DisplayAccess display;
	private Form form;

	@Before
	public void start() throws InterruptedException {
		// Set before Headless.main so the host starts without a window system.
		System.setProperty("java.awt.headless", "true");
		// Keeps the record store in memory and loads the MIDlet class through the system class
		// loader, so each run starts from empty storage.
		Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "Solar_SystemMIDlet"});
		// Polls up to 200 times at 50 ms, about ten seconds, because the host starts the MIDlet
		// and shows its form asynchronously.
		for (int i = 0; i < 200 && form == null; i++) {
			midlet = MIDletBridge.getCurrentMIDlet();
			if (midlet instanceof Solar_SystemMIDlet && midlet != previous) {
				display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
				Displayable current = display.getCurrent();
				form = current instanceof Form ? (Form) current : null;
			}
			if (form == null) {
				Thread.sleep(50);
			}
		}
		assertNotNull("the form is shown", form);
		previous = midlet;
	}

	/**
	 * Finds the command by its label among those on the current screen and delivers it with the
	 * form as the source. An unknown label fails the test.
	 */
	private void press(String label) {
		Vector commands = display.getCurrentUI().getCommandsUI();
		for (int i = 0; i < commands.size(); i++) {
			Command command = ((CommandUI) commands.elementAt(i)).getCommand();
			if (command.getLabel().equals(label)) {
				display.commandAction(command, form);
				return;
			}
		}
		throw new AssertionError("no command " + label);
	}

	private TextField input() {
		return (TextField) form.get(0);
	}

	/** The texts of the eleven planet items, from the name to the fact. */
	private String[] values() {
		String[] texts = new String[11];
		for (int i = 0; i < texts.length; i++) {
			// The planet items start at form index 2, after the text field at index 0.
			texts[i] = ((StringItem) form.get(i + 2)).getText();
		}
		return texts;
	}

	@Test
	public void startShowsTheSun() {
		assertEquals("Solar System", form.getTitle());
		assertEquals("0", input().getString());
		assertEquals("THE SUN|225 Million Years|25.38 Days|870,000 miles|5,800°C|Hydrogen|Orange|Jupiter|Helios 1|1974|Solar Eclipse ",
				String.join("|", values()));
	}

	@Test
	public void calcShowsThePlanetTyped() {
		// Calc rewrites the field with the parsed number, so "03" reads back as "3".
		input().setString("03");
		press("Calc");
		assertEquals("3", input().getString());
		assertEquals("EARTH|24 Hours|365 Days|7,926 miles|58°C|Nitrogen / Oxygen|Blue / Green|Moon|Sputnik 1|1957|More water than land",
				String.join("|", values()));
	}

	@Test
	public void calcOnNoPlanetGivesNaNAndOnAnEmptyFieldTheSun() {
		// Twelve matches no planet, so the field keeps its text and every item shows "NaN".
		input().setString("12");
		press("Calc");
		assertEquals("12", input().getString());
		for (String text : values()) {
			assertEquals("NaN", text);
		}
		// An empty field is read as zero and shows the Sun.
		input().setString("");
		press("Calc");
		assertEquals("0", input().getString());
		assertEquals("THE SUN", values()[0]);
	}

	@Test
	public void exitEndsTheMIDlet() throws InterruptedException {
		press("Exit");
		// Exiting hands control back to the host asynchronously, so the test waits until another
		// MIDlet, the launcher, is current.
		for (int i = 0; i < 200 && MIDletBridge.getCurrentMIDlet() == midlet; i++) {
			Thread.sleep(50);
		}
		MIDlet current = MIDletBridge.getCurrentMIDlet();
		assertFalse(current instanceof Solar_SystemMIDlet);
		assertTrue(current instanceof org.microemu.app.launcher.Launcher);
	}
}
