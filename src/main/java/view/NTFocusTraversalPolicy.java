/*
 * Gives a fixed, wrapping focus order over five login controls: username, password, OK, cancel and
 * help. Every lookup ignores the container and prints a short trace line.
 */
package view;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTextField;

class NTFocusTraversalPolicy extends FocusTraversalPolicy {
	public JTextField usernameTextFeild;
	public JTextField passwordTextFeild;
	public JButton OKButton;
	public JButton cancleButton;
	public JButton helpButton;

	/**
	 * The order of this list is the tab order.
	 */
	ArrayList<JComponent> list;

	public NTFocusTraversalPolicy(JTextField usernameTextFeild, JTextField passwordTextFeild, JButton OKButton,
			JButton cancleButton, JButton helpButton) {
		super();
		this.usernameTextFeild = usernameTextFeild;
		this.passwordTextFeild = passwordTextFeild;
		this.OKButton = OKButton;
		this.cancleButton = cancleButton;
		this.helpButton = helpButton;
		this.list = new ArrayList<JComponent>();
		this.list.add(this.usernameTextFeild);
		this.list.add(this.passwordTextFeild);
		this.list.add(this.OKButton);
		this.list.add(this.cancleButton);
		this.list.add(this.helpButton);

	}

	@Override
	public Component getComponentAfter(Container aContainer, Component aComponent) {
		System.out.println("after");
		// indexOf gives -1 for a control not in the list, so the next one is (-1+1)%5=0, the
		// username field.
		int index = this.list.indexOf(aComponent);
		index = (index + 1) % this.list.size();
		return this.list.get(index);

	}

	@Override
	public Component getComponentBefore(Container aContainer, Component aComponent) {
		System.out.println("before");
		int index = this.list.indexOf(aComponent);
		// Adding the size before subtracting keeps the index non-negative: from username,
		// (0+5-1)%5=4, the help button.
		index = (index + this.list.size() - 1) % this.list.size();
		return this.list.get(index);
	}

	@Override
	public Component getFirstComponent(Container aContainer) {
		System.out.println("first");
		return this.list.get(0);
	}

	@Override
	public Component getLastComponent(Container aContainer) {
		System.out.println("last");
		return this.list.get(this.list.size() - 1);
	}

	@Override
	public Component getDefaultComponent(Container aContainer) {
		System.out.println("default");
		// Same as the first component, so focus starts in the username field.
		return this.list.get(0);
	}

}
