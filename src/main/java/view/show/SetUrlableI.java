package view.show;

// a view that shows the page at a URL
public interface SetUrlableI {
	public void setOpenURL(String openUrl);
}
