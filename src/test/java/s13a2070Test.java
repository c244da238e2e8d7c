/*
 * Tests that open the JavaFX window of s13a2070 on the FX thread, then reach its controls by
 * position in the centre VBox and check texts, images, background fills and canvas pixels. Each
 * test gets a new app and stage from open(), and close() shuts that stage afterwards. Work on
 * controls goes through fx(), which posts it to the FX thread and waits, so its effects are
 * visible before the test asserts. The save test drives the native file dialog with xdotool and
 * polls for the PNG.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.canvas.Canvas;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.RadioButton;
import javafx.scene.image.ImageView;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.stage.Stage;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Drives the real window of s13a2070 under a display (Xvfb in CI), through the controls start() builds. */
class s13a2070Test {
	private s13a2070 app;
	private Stage stage;
	private BorderPane root;
	private VBox content;
	/** content's children in the order start() adds them: 3 to 5 the radio buttons, 6 計算, 8 the result picture, 10 the chart label. */
	private List<Node> parts;

	@BeforeAll
	static void startFx() {
		// Platform.startup may run only once per JVM, hence @BeforeAll; without
		// setImplicitExit(false), closing the last stage in close() would end the toolkit before
		// the next test's stage opens.
		Platform.startup(() -> {});
		Platform.setImplicitExit(false);
	}

	@BeforeEach
	void open() throws Exception {
		app = new s13a2070();
		// Stages may only be created and shown on the FX thread.
		stage = fx(() -> {
			Stage s = new Stage();
			app.start(s);
			return s;
		});
		root = (BorderPane) stage.getScene().getRoot();
		content = (VBox) root.getCenter();
		parts = content.getChildren();
	}

	@AfterEach
	void close() throws Exception {
		fx(() -> {
			stage.close();
			return null;
		});
	}

	@Test
	void startShowsWindowWithDefaultResult() {
		assertTrue(stage.isShowing());
		assertEquals("旅行貯金", stage.getTitle());
		assertEquals("背景変更", ((MenuBar) root.getTop()).getMenus().get(0).getText());
		assertEquals("ここに結果が表示されます", app.lResult.getText());
		assertSame(app.images[0], resultPicture().getImage());
	}

	@Test
	void backgroundMenuRepaintsContent() throws Exception {
		Menu menu = ((MenuBar) root.getTop()).getMenus().get(0);
		Color[] expected = {Color.WHITE, Color.AQUA, Color.LEMONCHIFFON};
		// Menu items are taken in order, so item i must set expected[i] as the first background
		// fill.
		for (int i = 0; i < expected.length; i++) {
			MenuItem item = menu.getItems().get(i);
			fx(() -> {
				item.fire();
				return null;
			});
			assertEquals(expected[i], content.getBackground().getFills().get(0).getFill(), item.getText());
		}
	}

	@Test
	void calculateShowsFaresLessAmountPictureAndChart() throws Exception {
		// This no-city case must come first: once a radio button is set selected, later calls
		// never clear it.
		calculate(-1, "10000");
		assertEquals("行きたい場所をチェックしてください。", app.lResult.getText());
		calculate(0, "");
		assertEquals("現在の所持金を数字で入力してください。", app.lResult.getText());
		// One row per city, each string must appear in the result label between 残り and 円; 名古屋's
		// last value shows a negative remainder printed as is.
		String[][] remaining = {{"18640.0", "5041.0", "3750.0"}, {"8195.0", "4485.0", "700.0"}, {"9850.0", "10035.0", "-1150.0"}};
		for (int city = 0; city < remaining.length; city++) {
			calculate(city, "10000");
			for (String left : remaining[city]) {
				assertTrue(app.lResult.getText().contains("残り" + left + "円"), app.lResult.getText());
			}
			// images[0] is the default picture checked at start, so city i shows images[i + 1].
			assertSame(app.images[city + 1], resultPicture().getImage());
			assertNear(Color.YELLOW, chartPixel(70, 15));
			// 名古屋's train bar ends at x 120, so the longer bar of the city before must be cleared.
			assertNear(city == 2 ? Color.WHITE : Color.YELLOWGREEN, chartPixel(140, 30));
		}
	}

	@Test
	void saveWritesChartAsPng() throws Exception {
		calculate(0, "10000");
		File out = new File("target/chart.png").getAbsoluteFile();
		// Deleting first means the later exists() poll can only see the file this run writes.
		out.delete();
		MenuItem save = ((Label) parts.get(10)).getContextMenu().getItems().get(0);
		// The save handler blocks inside the file dialog until it closes, so fire is posted
		// without waiting rather than through fx().
		Platform.runLater(save::fire);
		// Output lists one window id per line; the first is focused before typing.
		String dialog = waitFor(() -> run("xdotool", "search", "--onlyvisible", "--name", "Open Resource File"));
		run("xdotool", "windowfocus", "--sync", dialog.split("\n")[0]);
		run("xdotool", "type", out.getPath());
		Thread.sleep(500);
		run("xdotool", "key", "Return");
		waitFor(() -> out.exists() ? "" : null);
		fx(() -> null); // the handler writes the file on the FX thread: let it finish
		BufferedImage png = ImageIO.read(out);
		assertEquals(400, png.getWidth());
		assertEquals(80, png.getHeight());
		int rgb = png.getRGB(70, 15);
		// getRGB packs ARGB, so shifts of 16, 8 and 0 with masks of 255 pull out red, green and
		// blue.
		assertNear(Color.YELLOW, Color.rgb(rgb >> 16 & 255, rgb >> 8 & 255, rgb & 255));
	}

	private ImageView resultPicture() {
		return (ImageView) parts.get(8);
	}

	/** Types the amount, selects the city's radio button (0 東京, 1 大阪, 2 名古屋; -1 none) and fires 計算. */
	private void calculate(int city, String amount) throws Exception {
		fx(() -> {
			app.amountFields[0].setText(amount);
			if (city >= 0) {
				((RadioButton) parts.get(3 + city)).setSelected(true);
			}
			((Button) parts.get(6)).fire();
			return null;
		});
	}

	private Color chartPixel(int x, int y) throws Exception {
		Canvas canvas = (Canvas) ((Label) parts.get(10)).getGraphic();
		// Snapshots must be taken on the FX thread.
		return fx(() -> canvas.snapshot(null, null).getPixelReader().getColor(x, y));
	}

	private static void assertNear(Color expected, Color actual) {
		// Channels are 0 to 1, so e.g. yellow against (0.98, 0.98, 0.02) is off by 0.06 and
		// passes.
		double off = Math.abs(expected.getRed() - actual.getRed()) + Math.abs(expected.getGreen() - actual.getGreen())
				+ Math.abs(expected.getBlue() - actual.getBlue());
		assertTrue(off < 0.1, "expected " + expected + " but was " + actual);
	}

	private static <T> T fx(Callable<T> work) throws Exception {
		FutureTask<T> task = new FutureTask<>(work);
		Platform.runLater(task);
		// get rethrows a failure from work as ExecutionException and throws TimeoutException after
		// 10 seconds.
		return task.get(10, TimeUnit.SECONDS);
	}

	/** Runs a command and gives its output, or null when it fails. */
	private static String run(String... command) {
		try {
			// Merging stderr into the one stream read means no output is left unread; a nonzero
			// exit gives null, which waitFor treats as not ready yet.
			Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
			String output = new String(p.getInputStream().readAllBytes());
			return p.waitFor() == 0 ? output : null;
		} catch (Exception e) {
			return null;
		}
	}

	private static String waitFor(Supplier<String> check) throws InterruptedException {
		// 100 tries, 200 ms apart, give about 20 seconds.
		for (int i = 0; i < 100; i++) {
			String result = check.get();
			if (result != null) {
				return result;
			}
			Thread.sleep(200);
		}
		// fail always throws; the return only satisfies the generic type.
		return fail("timed out");
	}
}
