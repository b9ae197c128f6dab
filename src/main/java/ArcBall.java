import processing.core.PApplet;
import processing.event.MouseEvent;

/**
 * Mouse rotation of a Processing sketch: dragging the mouse turns the view around the centre of
 * the window. It hooks itself to the sketch, and applies the rotation before each draw().
 */
public class ArcBall {

	private final PApplet parent;
	private float angleX, angleY;

	public ArcBall(PApplet parent) {
		this.parent = parent;
		parent.registerMethod("pre", this);
		parent.registerMethod("mouseEvent", this);
	}

	public void pre() {
		parent.translate(parent.width / 2, parent.height / 2);
		parent.rotateX(angleX);
		parent.rotateY(angleY);
		parent.translate(-parent.width / 2, -parent.height / 2);
	}

	public void mouseEvent(MouseEvent event) {
		if (event.getAction() == MouseEvent.DRAG) {
			angleY += (parent.mouseX - parent.pmouseX) * PApplet.PI / parent.width;
			angleX -= (parent.mouseY - parent.pmouseY) * PApplet.PI / parent.height;
		}
	}
}
