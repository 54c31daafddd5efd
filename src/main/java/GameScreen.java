import javax.microedition.lcdui.*;
public class GameScreen extends Canvas {
 protected void paint(Graphics g) {}
}
