/*
 * Swing row for one code path: a label with the row's number, an editable path field and an X
 * button. The constructor adds the row to the given panel itself. Pressing X takes the row out of
 * that panel, re-lays the panel out and only then tells the DeleteLineListenerI, so the listener
 * sees a row that is already gone.
 */
package view.answer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class LinePanel extends JPanel{
	private static final long serialVersionUID = -2873602420290078456L;
	private JTextField pathTextField;
	private JButton btnCancle;
	private int number;
	private JPanel parent;
	public LinePanel(int number,String p,JPanel parent,final DeleteLineListenerI deleteListener){
		this.number = number;
		this.parent = parent;
		// Each channel is Math.random()*156+100 cast to int, so it falls between 100 and 255; for
		// example, 0.5 gives 178.
		setBackground(new Color((int)(Math.random()*156+100),(int)(Math.random()*156+100),(int)(Math.random()*156+100)));
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		add(Box.createRigidArea(new Dimension(10, 0)));
		
		add(new JLabel("Code"+number+":"));
		pathTextField = new JTextField();
		pathTextField.setText(p);
		add(pathTextField);
		
		btnCancle = new JButton("X");
		btnCancle.setMargin(new Insets(0, 0, 0, 0));
		btnCancle.setBorder(null);
		btnCancle.setMaximumSize(new Dimension(40,40));
		btnCancle.setPreferredSize(new Dimension(30, 20));
		
		add(btnCancle);
		
		//click delete
		btnCancle.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				parent.remove(LinePanel.this);
				parent.invalidate();
				parent.validate();
				parent.repaint();
				deleteListener.deleteLine(LinePanel.this);
			}
		});
		this.repaint();
		parent.add(this);
	}
	public String getPath(){
		return this.pathTextField.getText().trim();
	}
	public int getNumber() {
		return number;
	}
	/**
	 * Returns the panel given to the constructor, and still does after X has removed the row,
	 * unlike the container link Swing itself keeps.
	 */
	public JPanel getParent() {
		return parent;
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		this.btnCancle.setEnabled(enabled);
		this.pathTextField.setEnabled(enabled);
	}
	
	
}
