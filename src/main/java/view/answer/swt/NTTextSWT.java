/*
 * Read-only SWT console text that keeps its lines in a list, trims the oldest tenth when the list
 * reaches MAX_LINE, and scrolls to the end after each line. The constructor picks a monospaced
 * font when one is found and frees it with the widget.
 */
package view.answer.swt;

import common.TextUtils;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;

public class NTTextSWT extends Text {
	
	public ArrayList<String> dataInText;
	public static int MAX_LINE = 1000;

	/**
	 * Create the composite.
	 * @param parent
	 * @param style
	 */
	public NTTextSWT(Composite parent, int style) {
		// The style argument is not used; the flags are fixed here. Display.getCurrent returns a
		// display only on the UI thread, so the console must be built there.
		super(parent, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
		setLayoutData(new GridData(GridData.FILL_BOTH));
		dataInText = new ArrayList<String>();
		//set Consolas
		Display.getCurrent().loadFont("resources/Consolas.ttf");
		FontData[] fd = Display.getCurrent().getFontList(null, true);
		FontData fontdata = null;
		String os=System.getProperty("os.name");
		// Takes the first scalable font named Consolas, or on macOS also the first Courier New,
		// whichever comes first in the list; each font name is printed during the search.
		for(int i=0;i<fd.length;i++){
			System.out.println(fd[i].getName()+" "+fd[i].getStyle());
			if(fd[i].getName().equals("Consolas")){
				fontdata = fd[i];
				break;
			}else if(os.trim().toLowerCase().indexOf("mac")>=0&&fd[i].getName().equals("Courier New")){
				fontdata = fd[i];
				break;
			}
		}
		//keep the default font when no matching font was found
		if(fontdata != null){
			fontdata.setHeight(10);
			Font defaultFont = new Font(this.getDisplay(), fontdata); 
			setFont(defaultFont);
			addDisposeListener(e -> defaultFont.dispose());
		}
		this.setEditable(false);
		

	}

	@Override
	protected void checkSubclass() {
		// Disable the check that prevents subclassing of SWT components
	}
	public void AddLine(String s){
		dataInText.add(s);
		if(dataInText.size()>=MAX_LINE){
			for(int i=0;i<MAX_LINE/10;i++){
				dataInText.remove(0);
			}
			this.setText("");
			this.setText(TextUtils.join("\r\n",dataInText));
		}
		else{
			this.setText(this.getText()+"\r\n"+s);
		}
		// A top index at the line count scrolls to the last line.
		this.setTopIndex(this.getLineCount());
	}
	//for print to program console
	public  void printToProgramConsole(ArrayList<String> textList){
		for(int i=0;i<textList.size();i++){
			AddLine(textList.get(i));
		}
	}
	public void clearAllTextInConsole(){
		// Clearing the list as well means the next trim counts from zero.
		dataInText.clear();
		this.setText("");
	}

}
