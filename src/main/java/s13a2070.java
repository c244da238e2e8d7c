/*
 * A JavaFX window that asks for the current amount of money and a destination, then shows the fare
 * minus that amount for plane, train and bus. start builds a menu bar, a VBox of inputs and
 * outputs, and a canvas, then registers three inner handler classes: background colour, calculate,
 * and save-canvas. The fields content, group, lResult, ivResult, images, canvas and
 * graphicsContext are filled in start and read by those handlers, so no handler can work before
 * start has run. The calculate handler rewrites the result label, swaps the picture and redraws
 * the bar chart; the popup handler writes that chart to a PNG file.
 */
import java.io.File;

import javafx.application.Application;
import javafx.collections.ObservableList;
import javafx.embed.swing.SwingFXUtils;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.image.WritableImage;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.stage.FileChooser;
import javafx.stage.Stage;

import javax.imageio.ImageIO;

public class s13a2070 extends Application {
	

	
	Label  lResult;//Label
	private ImageView ivResult;
	/**
	 * Index 0 is the default picture; indexes 1 to 3 are the Tokyo, Osaka and Nagoya pictures,
	 * chosen by the button handler from the selected radio ID.
	 */
	Image[] images=new Image[4];
	/**
	 * Only index 0 is ever created or read.
	 */
	TextField[] amountFields=new TextField[1];
	private VBox content=new VBox();
	/**
	 * The group makes the three radios mutually exclusive; getSelectedToggle returns null until
	 * one is picked, which the button handler checks.
	 */
	ToggleGroup group = new ToggleGroup();  // ラジオボタンのトグルグループを生成

	private Canvas canvas;
	/**
	 * Assigned in start and shared by drawCanvas and the button handler.
	 */
	private GraphicsContext graphicsContext;
	@Override
	
	public void start(Stage stage) throws Exception {
		MenuBar menubar=new MenuBar();
		menubar.setBackground(new Background
				(new BackgroundFill(Color.LIGHTGRAY, null, null)));
		Menu menu = new Menu("背景変更");
		MenuItem Itemwhite = new MenuItem("白");
		MenuItem Itemaqua = new MenuItem("水色");
		MenuItem Itemyellow = new MenuItem("黄色");

		// These IDs, not the visible texts, are what MyEventHandler_Menu compares, so the white
		// item's ID differs from its text on purpose for matching; change both places together.
		Itemwhite.setId("白色");
		Itemaqua.setId("水色");
		Itemyellow.setId("黄色");

		menubar.getMenus().add(menu);
		ObservableList<MenuItem> menuItem=menu.getItems();
		menuItem.add(Itemwhite);
		menuItem.add(Itemaqua);
		menuItem.add(Itemyellow);

		// Attached to label cl, so right-clicking the chart offers saving it.
		ContextMenu popupMenu=new ContextMenu();//popmenu
		MenuItem presave=new MenuItem("保存");
		presave.setId("copy");
		popupMenu.getItems().add(presave);

		Font f=new Font("HGPGothicM",15);//font
		Label[] labels=new Label[5];
		labels[0]=new Label("現在の所持金[円]");
		labels[2]=new Label("福岡から旅行に行くためにあといくら貯めたらよいか計算します。\n"
		 				  + "現在の所持金と行きたい場所を入力・チェックしてください。");
		labels[3]=new Label();
		labels[4]=new Label();
		labels[2].setFont(f);

		ImageView imagePic1=new ImageView("imagesf/ryoko.png");//ryokoview
		ImageView imagePic2=new ImageView("imagesf/neko.png");//nekoview
		images[0]=new Image("imagesf/trip.png");//tripimage
		images[1]=new Image("imagesf/tokyo.png");//tokyoimage
		images[2]=new Image("imagesf/osaka.png");//osakaimage
		images[3]=new Image("imagesf/nagoya.png");//nagoyaimage

		amountFields[0]=new TextField();//money
		amountFields[0].setId("お金");

		RadioButton r1=new RadioButton("東京");//東京ラジオボタン
		RadioButton r2=new RadioButton("大阪");//大阪ラジオボタン
		RadioButton r3=new RadioButton("名古屋");//名古屋ラジオボタン
		// The button handler matches these exact IDs; an unmatched ID would leave the result
		// unchanged.
		r1.setId("tokyo");
		r2.setId("osaka");
		r3.setId("nagoya");
		r1.setToggleGroup(group);
		r2.setToggleGroup(group);
		r3.setToggleGroup(group);

		Button c=new Button("計算");//計算ボタン
		c.setPrefSize(200,75);
		Label cl=new Label();
		// Canvas is 400 by 80 and shown as the graphic of label cl, not added to the layout
		// directly.
		canvas=new Canvas(400,80);
		cl.setGraphic(canvas);
		graphicsContext=canvas.getGraphicsContext2D();

		MyEventHandler_Pop MEH3=new MyEventHandler_Pop();
		// Item actions bubble up to the ContextMenu, so one handler here covers its single item.
		popupMenu.addEventHandler(ActionEvent.ANY ,MEH3 );
		cl.setContextMenu(popupMenu);

		BorderPane root=new BorderPane();//border
		root.setTop(menubar);

		GridPane gridPane=new GridPane();
		gridPane.add(labels[0],0,0);
		gridPane.add(amountFields[0],1,0);

		ObservableList<Node> parts=content.getChildren();
		parts.add(imagePic1);//ryo
		parts.add(labels[2]);//text
		parts.add(gridPane);//お金入力欄
		parts.add(r1);//ラジオボタン
		parts.add(r2);//ラジオボタン
		parts.add(r3);//ラジオボタン
		parts.add(c);//計算ボタン
		c.setGraphic(imagePic2);//nekoview
		imagePic2.setPreserveRatio(true);
		imagePic2.setFitWidth(50.0);
		imagePic2.setFitHeight(50.0);
		lResult=new Label("ここに結果が表示されます");
		parts.add(lResult);//kekkahyouzi
		content.setPadding(new Insets(10));
		content.setSpacing(10);
		content.setBackground(null);

		ivResult=new ImageView();
		// Shows the default picture until the first successful calculation.
		ivResult.setImage(this.images[0]);
		ivResult.setPreserveRatio(true);
		ivResult.setFitWidth(200.0);
		ivResult.setFitHeight(200.0);
		parts.add(ivResult);
		parts.add(labels[4]);
		parts.add(cl);//canvas
		//パーツをコンテンツに追加する
		
        
        content.setBackground(new Background(new BackgroundFill(Color.LEMONCHIFFON, null, null)));
        //コンテントの背景を黄色にする。
		gridPane.setVgap(10);
		gridPane.setHgap(10);
	        	 

		root.setCenter(content);

		MyEventHandler_Menu MEH1=new MyEventHandler_Menu();
		// Registered on the Menu rather than each item; the event target is the clicked MenuItem,
		// which the handler casts.
		menu.addEventHandler(ActionEvent.ANY, MEH1);
		MyEventHandler_Button MEH2=new MyEventHandler_Button();
		c.addEventHandler(ActionEvent.ANY, MEH2);
		
		stage.setScene(new Scene(root));
		stage.setTitle("旅行貯金");
		stage.show();
	}
		
		/**
		 * Draws the three row captions at y 17, 30 and 45, lining up with the bars the button
		 * handler draws at y 15, 30 and 45.
		 */
		private void drawCanvas() {
			graphicsContext.setLineWidth(1.0);
			graphicsContext.setStroke(Color.BLACK);
			graphicsContext.setFont(new Font(13));
			graphicsContext.strokeText("飛行機",10.0,17);


			graphicsContext.setStroke(Color.BLACK);
			graphicsContext.setFont(new Font(13));
			graphicsContext.strokeText("電車",10.0,30);

			graphicsContext.setStroke(Color.BLACK);
			graphicsContext.setFont(new Font(13));
			graphicsContext.strokeText("バス",10.0,45);
		}

		private class MyEventHandler_Menu implements EventHandler<ActionEvent>{public void handle(ActionEvent e)
				{
					// If the ID matches none of the three strings, the background stays as it is.
					MenuItem MI=(MenuItem)e.getTarget();
					if(MI.getId().compareTo("白色")==0) {
						content.setBackground(new Background
								(new BackgroundFill(Color.WHITE, null, null)));
					}else if (MI.getId().compareTo("水色")==0){
						content.setBackground(new Background
								(new BackgroundFill(Color.AQUA, null, null)));
					}else if (MI.getId().compareTo("黄色")==0){
						content.setBackground(new Background
								(new BackgroundFill(Color.LEMONCHIFFON, null, null)));
					}


				}
			}
		//background

		private class MyEventHandler_Button implements EventHandler<ActionEvent>{public void handle(ActionEvent E)
				{
				// Each array holds plane, train and bus fares in that order; the result texts
				// repeat these numbers literally, so a fare change needs editing both.
				int[] tokyoo={28640,15041,13750};
				int[] osakaa={18195,14485,10700};
				int[] nagoyaa={19850,20035,8850};
				double gennkinn;
				try {
					// Empty or non-numeric text throws here, and the handler returns before
					// touching label, picture or canvas.
					gennkinn=Double.parseDouble(amountFields[0].getText());
				}catch(NumberFormatException e) {
					lResult.setText("現在の所持金を数字で入力してください。");
					return;
				}
				// Each value is fare minus cash, e.g. cash 10000 gives 28640 - 10000 = 18640.0 for
				// the Tokyo plane; it goes negative when cash exceeds the fare.
				double tokyoo0=tokyoo[0]-gennkinn;
				double tokyoo1=tokyoo[1]-gennkinn;
				double tokyoo2=tokyoo[2]-gennkinn;
				double osakaa0=osakaa[0]-gennkinn;
				double osakaa1=osakaa[1]-gennkinn;
				double osakaa2=osakaa[2]-gennkinn;
				double nagoyaa0=nagoyaa[0]-gennkinn;
				double nagoyaa1=nagoyaa[1]-gennkinn;
				double nagoyaa2=nagoyaa[2]-gennkinn;
				// The amount is parsed before this check, so an invalid amount is reported even
				// with no destination chosen.
				RadioButton rbnn=(RadioButton)group.getSelectedToggle();
				if(rbnn==null) {
					lResult.setText("行きたい場所をチェックしてください。");
					return;
				}


				if(rbnn.getId().compareTo("tokyo")==0) {

					// Concatenating a double prints a decimal point, so 18640 appears as 18640.0.
					lResult.setText("東京まで飛行機だと"+"28640円残り"+ tokyoo0+"円"+"\n新幹線だと"+ "15041円で残り"+ tokyoo1+"円"+"\nバスだと"+ "13750円で残り"+tokyoo2+"円です。");
					ivResult.setImage(images[1]);
					// Clears old captions and bars first; the bars end at x 260 plus half their
					// width, inside the cleared 300-pixel width.
					graphicsContext.clearRect(0,0,300,100);
					drawCanvas();
					// Bar lengths are fixed pixel spans (20, 100, 200) and do not scale with the
					// fares.
					graphicsContext.setLineWidth(15.0);
					graphicsContext.setStroke(Color.YELLOW);
					graphicsContext.strokeLine(60,15,80,15);


					graphicsContext.setLineWidth(15.0);
					graphicsContext.setStroke(Color.YELLOWGREEN);
					graphicsContext.strokeLine(60,30,160,30);

					graphicsContext.setLineWidth(15.0);
					graphicsContext.setStroke(Color.PALEGREEN);
					graphicsContext.strokeLine(60,45,260,45);

				}else if(rbnn.getId().compareTo("osaka")==0) {

					lResult.setText("大阪まで飛行機だと、"+"18195円で残り"+ osakaa0+"円"+"\n電車だと"+ "14485円で残り"+ osakaa1+"円"+"\nバスだと"+ "10700円で残り"+osakaa2+"円です。");
					ivResult.setImage(images[2]);
					graphicsContext.clearRect(0,0,300,100);
					drawCanvas();
					graphicsContext.setLineWidth(15.0);
					graphicsContext.setStroke(Color.YELLOW);
					graphicsContext.strokeLine(60,15,80,15);


					graphicsContext.setLineWidth(15.0);
					graphicsContext.setStroke(Color.YELLOWGREEN);
					graphicsContext.strokeLine(60,30,160,30);

					graphicsContext.setLineWidth(15.0);
					graphicsContext.setStroke(Color.PALEGREEN);
					graphicsContext.strokeLine(60,45,260,45);

				}else if(rbnn.getId().compareTo("nagoya")==0)
				{

					lResult.setText("名古屋まで飛行機だと、"+"19850円で残り"+ nagoyaa0+"円"+"\n電車だと"+ "20035円で残り"+ nagoyaa1+"円"+"\nバスだと"+"8850円で残り"+nagoyaa2+"円です。");
					ivResult.setImage(images[3]);
					graphicsContext.clearRect(0,0,300,100);
					drawCanvas();
					graphicsContext.setLineWidth(15.0);
					graphicsContext.setStroke(Color.YELLOW);
					graphicsContext.strokeLine(60,15,80,15);


					graphicsContext.setLineWidth(15.0);
					graphicsContext.setStroke(Color.YELLOWGREEN);
					// Nagoya's train bar spans 60 pixels instead of the 100 used for the other
					// cities.
					graphicsContext.strokeLine(60,30,120,30);

					graphicsContext.setLineWidth(15.0);
					graphicsContext.setStroke(Color.PALEGREEN);
					graphicsContext.strokeLine(60,45,260,45);

				}
				}
			}


		private class MyEventHandler_Pop implements EventHandler<ActionEvent>{public void handle(ActionEvent E)
		{
			// Taken before the dialog opens, so it captures the chart as last drawn.
			WritableImage writableImage = canvas.snapshot(null,null);
			FileChooser file=new FileChooser();
			file.setTitle("Open Resource File");
			file.getExtensionFilters().addAll(
					new FileChooser.ExtensionFilter("Image Files", "*.png", "*.jpg", "*.gif"),
					new FileChooser.ExtensionFilter("All Files", "*.*"));
			// A null owner makes the dialog unowned; cancelling returns null and nothing is
			// written.
			File path=file.showSaveDialog(null);
			if(path != null) {
				try
				{
					// Always encoded as PNG whatever extension filter or file name was chosen.
					ImageIO.write(SwingFXUtils.fromFXImage(writableImage,null),"png",path);

				}
				catch(Exception E2) {
					// Any failure during conversion or writing shows a blocking error dialog
					// instead of propagating.
					new Alert(Alert.AlertType.ERROR,"保存できませんでした。").showAndWait();
				}
			}
		}
	}




		/**
		 * launch creates the Application instance and calls start on the JavaFX application
		 * thread.
		 */
		public static void main(String[] args) {
		launch(args);
	}
}
