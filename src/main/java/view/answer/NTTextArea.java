/*
 * Swing text area that keeps its lines in a list and, once the list reaches MAX_LINE, drops the
 * oldest tenth and redraws the rest.
 */
package view.answer;

import common.TextUtils;

import java.util.ArrayList;

import javax.swing.JTextArea;

public class NTTextArea extends JTextArea{
	private static final long serialVersionUID = 8297268310731192769L;
	public ArrayList<String> dataInJtextArea  = new ArrayList<String>();
	public static int MAX_LINE = 1000;
	public NTTextArea(){
    	super();
    }
	public NTTextArea(String text){
    	super(text);
    }
	public void AddLine(String s){
		dataInJtextArea.add(s);
		// With MAX_LINE at 1000, the 1000th line removes 100 from the front and leaves 900 joined
		// by \r\n; below that the line is just appended.
		if(dataInJtextArea.size()>=MAX_LINE){
			for(int i=0;i<MAX_LINE/10;i++){
				dataInJtextArea.remove(0);
			}
			this.setText("");
			this.setText(TextUtils.join("\r\n",dataInJtextArea));
		}
		else{
			this.setText(this.getText()+"\r\n"+s);
		}
	}
}
