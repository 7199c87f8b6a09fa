/*
 * Builds the Swing login panel that an SWT login shell hosts. The panel has username and password
 * fields, a remember checkbox and Help, Cancel and OK buttons on a six-row GridBagLayout. On
 * construction it registers itself in GlobalData and prefills the fields from UserPathModel when a
 * stored pair exists. OK, or Enter in the password field, disables the buttons and checks the
 * credentials on a background thread through LoginModel. Success saves or deletes the stored pair
 * according to the checkbox, then opens the course dialog on the SWT display thread and closes the
 * shell. Each failure shakes the panel, and the process exits once more than five attempts have
 * failed.
 */
package view;

import common.ColorTheme;
import common.GlobalData;

import drasatra.LoginShell;
import drasatra.SelectCourseDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import model.LoginModel;
import model.UserPathModel;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;

/**
 * Every widget is kept in a field so that the key listeners can move focus between them and the
 * login thread can re-enable them afterwards; the host gets the panel through getJFrame.
 */
public class LogInFrame {
	private JPanel frame;
	private JPanel buttonPane;
	private JPanel checkboxPane;
	private JTextField username_textField;
	private JTextField password_textField;
	private JButton helpButton;
	private JButton cancelButton;
	private JButton okButton;
	private JLabel errorLable;
	private JLabel statusLabel;
	private JCheckBox save_passwordCheckbox;
	/**
	 * Mirrors the checkbox and is read by the login thread to choose between storing and deleting
	 * the credentials; initialize sets it from stored data and the checkbox listener keeps it
	 * current.
	 */
	private boolean is_save_database=false;
	/**
	 * Created in initialize, which the constructor always runs, so it exists before
	 * onOKbuttonClick can use it.
	 */
	private UserPathModel userPathModel;
	/**
	 * The SWT shell that becomes the parent of the course dialog and is closed after a successful
	 * login.
	 */
	LoginShell parentLoginShell;

	public LogInFrame(LoginShell xLoginShell) {
		parentLoginShell=xLoginShell;
		initialize();
	}

	private void initialize() {
		// Publishes this instance globally before any widget exists.
		GlobalData.xLoginFrame=this;
		UIUtils.setLookAndFeel();
		System.out.println("A");

		frame = new JPanel();
		System.out.println("B");
		// The bounds are 450 by 250 while the preferred width is 640, and the centring arithmetic
		// further down reads getSize, so it works from these bounds.
		frame.setBounds(0, 0, 450, 250);
		frame.setPreferredSize(new Dimension(640, 250));
		frame.setMaximumSize(new Dimension(640, 250));
		GridBagLayout gbl_frame = new GridBagLayout();
		// Rows 0 to 5 hold the error label, the header, username, password, the checkbox and the
		// buttons. The fields span columns 1 and 2. Only the third column has a nonzero weight, so
		// any extra width goes there.
		gbl_frame.columnWidths = new int[] { 150, 0, 200 };
		gbl_frame.rowHeights = new int[] { 25, 25, 25, 25, 25, 25 };
		gbl_frame.columnWeights = new double[] { 0.0, 0.0, Double.MIN_VALUE };
		gbl_frame.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0 };
		frame.setLayout(gbl_frame);

		JPanel panelTop = new JPanel();
		panelTop.setMaximumSize(new Dimension(10000, 30));
		panelTop.setLayout(new BorderLayout());
		GridBagConstraints gbc_panelTop = new GridBagConstraints();
		gbc_panelTop.gridwidth = 3;
		gbc_panelTop.fill = GridBagConstraints.HORIZONTAL;
		gbc_panelTop.insets = new Insets(0, 0, 5, 0);
		gbc_panelTop.gridx = 0;
		gbc_panelTop.gridy = 0;
		frame.add(panelTop, gbc_panelTop);
		panelTop.setBackground(ColorTheme.DEFAULT_DOWN_CODE_ANSER);

		// Left empty until onPasswordIncorrect writes the failure message into it.
		errorLable = new JLabel();
		errorLable.setMinimumSize(new Dimension(100, 30));
		errorLable.setForeground(Color.RED);
		errorLable.setHorizontalAlignment(SwingConstants.CENTER);
		errorLable.setFont(new Font("ARIAL", Font.BOLD, 18));
		panelTop.add(errorLable, BorderLayout.CENTER);

		javax.swing.JPanel headerPane = new javax.swing.JPanel();
		headerPane.setLayout(new javax.swing.BoxLayout(headerPane, javax.swing.BoxLayout.Y_AXIS));
		headerPane.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 10, 0, 10));
		headerPane.setPreferredSize(new Dimension(400, 50));
		headerPane.setMaximumSize(new Dimension(450, 50));

		JLabel descriptionlabel = new javax.swing.JLabel("http://learning-portal.example");
		descriptionlabel.setFont(GlobalData.NORMAL_FONT);
		descriptionlabel.setAlignmentX(0.5f);
		headerPane.add(descriptionlabel);

		// Shows the connecting text while a login check runs; the login thread clears it again.
		statusLabel = new javax.swing.JLabel("");
		headerPane.add(statusLabel);

		GridBagConstraints gbc_headerPane = new GridBagConstraints();
		gbc_headerPane.gridwidth = 3;
		gbc_headerPane.fill = GridBagConstraints.BOTH;
		gbc_headerPane.insets = new Insets(0, 0, 5, 0);
		gbc_headerPane.gridx = 0;
		gbc_headerPane.gridy = 1;
		frame.add(headerPane, gbc_headerPane);
		headerPane.setBackground(ColorTheme.DEFAULT_DOWN_CODE_ANSER);

		JLabel lblUsername = new JLabel("username");
		GridBagConstraints gbc_lblUsername = new GridBagConstraints();
		gbc_lblUsername.insets = new Insets(0, 0, 5, 5);
		gbc_lblUsername.gridx = 0;
		gbc_lblUsername.gridy = 2;
		frame.add(lblUsername, gbc_lblUsername);

		GridBagConstraints gbc_lblUsername1 = new GridBagConstraints();
		gbc_lblUsername1.insets = new Insets(0, 0, 5, 5);
		gbc_lblUsername1.gridx = 0;
		gbc_lblUsername1.gridy = 4;
		lblUsername.setFont(GlobalData.NORMAL_FONT);

		username_textField = new JTextField();
		GridBagConstraints gbc_username_textField = new GridBagConstraints();
		gbc_username_textField.fill = GridBagConstraints.HORIZONTAL;
		gbc_username_textField.gridwidth = 2;
		gbc_username_textField.insets = new Insets(0, 0, 5, 5);
		gbc_username_textField.gridx = 1;
		gbc_username_textField.gridy = 2;
		frame.add(username_textField, gbc_username_textField);
		username_textField.setFont(GlobalData.NORMAL_FONT);
		username_textField.setPreferredSize(new Dimension(1000, 30));
		username_textField.setMaximumSize(new Dimension(1000, 30));
		username_textField.setColumns(10);
		username_textField.setFocusTraversalKeysEnabled(true);
		// Enter moves to the password field and Escape ends the process. Alt+arrows walk a ring:
		// rightwards it runs username, password, OK, Cancel and back to username, and Alt+Left
		// walks the same ring backwards. Help is not part of the ring.
		username_textField.addKeyListener(new KeyListener() {

			@Override
			public void keyTyped(KeyEvent e) {
			}

			@Override
			public void keyReleased(KeyEvent e) {
			}

			@Override
			public void keyPressed(KeyEvent e) {
				if (GlobalData.DEBUG_MODE)
					System.out.println(e.getKeyCode() + " " + KeyEvent.VK_TAB);
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					password_textField.requestFocus();
				} else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					System.exit(0);
				} else if (e.getKeyCode() == KeyEvent.VK_RIGHT) {
					if (e.isAltDown()) {
						password_textField.requestFocus();
					}
				} else if (e.getKeyCode() == KeyEvent.VK_LEFT) {
					if (e.isAltDown()) {
						cancelButton.requestFocus();
					}
				}

			}
		});
		// The focused field is tinted pink and turns back to white when it loses focus; the
		// password field does the same.
		username_textField.addFocusListener(new FocusListener() {

			@Override
			public void focusLost(FocusEvent e) {
				username_textField.setBackground(Color.WHITE);

			}

			@Override
			public void focusGained(FocusEvent e) {
				username_textField.setBackground(new Color(255, 200, 200));

			}
		});

		// Focus is requested again at the end of initialize through the event queue.
		username_textField.requestFocus();

		JLabel lblPassword = new JLabel("password");
		GridBagConstraints gbc_lblPassword = new GridBagConstraints();
		gbc_lblPassword.insets = new Insets(0, 0, 5, 5);
		gbc_lblPassword.gridx = 0;
		gbc_lblPassword.gridy = 3;
		frame.add(lblPassword, gbc_lblPassword);
		lblPassword.setFont(GlobalData.NORMAL_FONT);

		// The password field is held as a JTextField, which is why the login code reads it with
		// getText and the prefill writes it with setText.
		password_textField = new JPasswordField();
		GridBagConstraints gbc_password_textField = new GridBagConstraints();
		gbc_password_textField.fill = GridBagConstraints.HORIZONTAL;
		gbc_password_textField.gridwidth = 2;
		gbc_password_textField.insets = new Insets(0, 0, 5, 5);
		gbc_password_textField.gridx = 1;
		gbc_password_textField.gridy = 3;
		frame.add(password_textField, gbc_password_textField);
		password_textField.setFont(GlobalData.NORMAL_FONT);
		password_textField.setPreferredSize(new Dimension(450, 30));
		password_textField.setMaximumSize(new Dimension(450, 30));
		password_textField.setColumns(10);
		password_textField.setFocusTraversalKeysEnabled(true);
		password_textField.addKeyListener(new KeyListener() {

			@Override
			public void keyTyped(KeyEvent e) {
			}

			@Override
			public void keyReleased(KeyEvent e) {
			}

			// Enter submits straight away; the enabled check at the top of onOKbuttonClick stops a
			// second submission while a check is still running.
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					onOKbuttonClick();
				} else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					System.exit(0);
				} else if (e.getKeyCode() == KeyEvent.VK_RIGHT) {
					if (e.isAltDown()) {
						okButton.requestFocus();
					}
				} else if (e.getKeyCode() == KeyEvent.VK_LEFT) {
					if (e.isAltDown()) {
						username_textField.requestFocus();
					}
				}

			}
		});
		password_textField.addFocusListener(new FocusListener() {

			@Override
			public void focusLost(FocusEvent e) {
				password_textField.setBackground(Color.WHITE);

			}

			@Override
			public void focusGained(FocusEvent e) {
				password_textField.setBackground(new Color(255, 200, 200));

			}
		});

		// Starts selected, but the stored-credential lookup near the end of initialize overrides
		// this state.
		save_passwordCheckbox = new JCheckBox("Remember username and password", true);
		save_passwordCheckbox.setFont(new Font("courier new", Font.BOLD, 18));
		save_passwordCheckbox.setBackground(Color.YELLOW);

		checkboxPane = new JPanel();
		checkboxPane.setAlignmentY(javax.swing.JPanel.RIGHT_ALIGNMENT);
		checkboxPane.setLayout(
				new javax.swing.BoxLayout(checkboxPane, javax.swing.BoxLayout.LINE_AXIS));
		checkboxPane.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 10, 10, 10));

		checkboxPane.add(save_passwordCheckbox);

		GridBagConstraints gbc_checkboxPane = new GridBagConstraints();
		gbc_checkboxPane.gridwidth = 2;
		gbc_checkboxPane.fill = GridBagConstraints.BOTH;
		gbc_checkboxPane.insets = new Insets(0, 0, 5, 5);
		gbc_checkboxPane.gridx = 1;
		gbc_checkboxPane.gridy = 4;
		frame.add(checkboxPane, gbc_checkboxPane);
		checkboxPane.setBackground(ColorTheme.DEFAULT_DOWN_CODE_ANSER);

		// Keeps is_save_database equal to the checkbox state each time the user clicks it.
		save_passwordCheckbox.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent event) {
				JCheckBox cb = (JCheckBox) event.getSource();
				if (cb.isSelected()) {
					is_save_database = true;
				} else {
					is_save_database = false;
				}
			}

		});

		frame.setBackground(ColorTheme.DEFAULT_DOWN_CODE_ANSER);

		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres the panel on its own bounds. On a 1920 by 1080 screen with the 450 by 250 bounds
		// this gives (960-225, 540-125), which is (735, 415).
		frame.setLocation(dim.width / 2 - frame.getSize().width / 2, dim.height / 2 - frame.getSize().height / 2);

		helpButton = new javax.swing.JButton("Help");
		helpButton.setAlignmentX(javax.swing.JButton.RIGHT_ALIGNMENT);
		helpButton.setPreferredSize(new Dimension(130, 35));
		helpButton.setFont(GlobalData.NORMAL_FONT);

		cancelButton = new javax.swing.JButton("Cancel");
		cancelButton.setAlignmentX(javax.swing.JButton.RIGHT_ALIGNMENT);
		cancelButton.setPreferredSize(new Dimension(130, 35));
		cancelButton.setFont(GlobalData.NORMAL_FONT);

		okButton = new javax.swing.JButton("OK");
		okButton.setAlignmentX(javax.swing.JButton.RIGHT_ALIGNMENT);
		okButton.setSize(new Dimension(200, 55));
		okButton.setMinimumSize(new Dimension(200, 55));
		okButton.setFont(GlobalData.NORMAL_FONT);
		// The inner button pane uses the default FlowLayout, which sizes by preferred size, so OK
		// ends up 130 by 35 and the earlier 200 by 55 size has no lasting effect.
		okButton.setPreferredSize(new Dimension(130, 35));

		okButton.setFocusTraversalKeysEnabled(true);
		cancelButton.setFocusTraversalKeysEnabled(true);
		helpButton.setFocusTraversalKeysEnabled(true);

		buttonPane = new javax.swing.JPanel();
		buttonPane.setLayout(new BorderLayout());

		javax.swing.JPanel buttonPane2_Inner = new javax.swing.JPanel();
		// Placing the inner pane at EAST of a BorderLayout pushes the three buttons to the right
		// edge of row 5.
		buttonPane.add(buttonPane2_Inner, BorderLayout.EAST);
		buttonPane2_Inner.setBackground(ColorTheme.DEFAULT_DOWN_CODE_ANSER);

		buttonPane2_Inner.add(helpButton);
		// Fixed 10-pixel gaps separate Help, Cancel and OK.
		buttonPane2_Inner.add(javax.swing.Box.createRigidArea(new Dimension(10, 0)));
		buttonPane2_Inner.add(cancelButton);
		buttonPane2_Inner.add(javax.swing.Box.createRigidArea(new Dimension(10, 0)));
		buttonPane2_Inner.add(okButton);

		GridBagConstraints gbc_checkboxPane2_Inner = new GridBagConstraints();
		gbc_checkboxPane2_Inner.anchor = GridBagConstraints.LINE_END;
		gbc_checkboxPane2_Inner.insets = new Insets(0, 0, 0, 5);
		gbc_checkboxPane2_Inner.fill = GridBagConstraints.BOTH;// This cause
														// everything fill area
														// it is given
		gbc_checkboxPane2_Inner.gridx = 0;
		gbc_checkboxPane2_Inner.gridy = 5;
		gbc_checkboxPane2_Inner.gridwidth = 3;
		frame.add(buttonPane, gbc_checkboxPane2_Inner);
		buttonPane.setBackground(ColorTheme.DEFAULT_DOWN_CODE_ANSER);

		helpButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				onHelpbuttonClick();
			}
		});
		cancelButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				onCancelbuttonClick();
			}
		});
		okButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				onOKbuttonClick();
			}
		});

		// OK and Cancel take part in the same Alt+arrow focus ring as the fields, and Escape exits
		// from either of them.
		okButton.addKeyListener(new KeyListener() {

			@Override
			public void keyTyped(KeyEvent e) {
			}

			@Override
			public void keyReleased(KeyEvent e) {
			}

			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					System.exit(0);
				} else if (e.getKeyCode() == KeyEvent.VK_RIGHT) {
					if (e.isAltDown()) {
						cancelButton.requestFocus();
					}
				} else if (e.getKeyCode() == KeyEvent.VK_LEFT) {
					if (e.isAltDown()) {
						password_textField.requestFocus();
					}
				}

			}
		});

		cancelButton.addKeyListener(new KeyListener() {

			@Override
			public void keyTyped(KeyEvent e) {
			}

			@Override
			public void keyReleased(KeyEvent e) {
			}

			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					System.exit(0);
				} else if (e.getKeyCode() == KeyEvent.VK_RIGHT) {
					if (e.isAltDown()) {
						username_textField.requestFocus();
					}
				} else if (e.getKeyCode() == KeyEvent.VK_LEFT) {
					if (e.isAltDown()) {
						okButton.requestFocus();
					}
				}

			}
		});

		// Cleared so that only a complete stored pair can turn the remember mode on.
		is_save_database=false;

		userPathModel = new UserPathModel(0);
		userPathModel.Init_UserPassModel();
		// A stored pair is used only when the array holds at least two entries, the user name in
		// [0] and the password in [1]. With null or a shorter array the fields stay empty and the
		// checkbox is cleared.
		String[] user_pass = userPathModel.selectUserPass();
		if (user_pass != null) {
			if (user_pass.length > 1) {
				is_save_database=true;
				username_textField.setText(user_pass[0]);
				password_textField.setText(user_pass[1]);
			}
		}

		// setSelected fires no action event, so the flag was set directly above instead of through
		// the checkbox listener.
		if (is_save_database) {
			save_passwordCheckbox.setSelected(true);
		} else {
			save_passwordCheckbox.setSelected(false);
		}
		
		
		frame.invalidate();
		frame.repaint();
		if(GlobalData.DEBUG_MODE)			
		
		System.out.println(frame.getSize());

		// Queued on the event thread so that focus lands on the username field and the UI is
		// refreshed after construction finishes.
		EventQueue.invokeLater(() -> {
			username_textField.requestFocus();
			frame.updateUI();
			
		});
	}
	
	/**
	 * Locks OK and Cancel, then runs the credential check off the event thread so the panel stays
	 * responsive. The fields and the flag are read inside that thread at the moment the check
	 * runs.
	 */
	public void onOKbuttonClick() {
		if (!okButton.isEnabled()) {
			return; // a login check is running (Enter in the password field)
		}
		statusLabel.setText("Connecting to server .... ");
		okButton.setEnabled(false);
		cancelButton.setEnabled(false);
		Thread t = new Thread(() -> {
			// Both values are trimmed before the check and before storing, so " bob " is checked
			// and saved as "bob".
			if (LoginModel.CheckLogin(username_textField.getText().trim(), password_textField.getText().trim())) {
				// On success the checkbox decides the outcome: the pair is inserted when it is
				// checked, and only the user name is passed for deletion when it is not.
				if (is_save_database) {
					userPathModel.insert_username(username_textField.getText().trim(),
							password_textField.getText().trim());

				} else {
					userPathModel.delete_username(username_textField.getText().trim());
				}
				// SWT widgets must be created on the SWT display thread, so the dialog and the
				// shell close are queued there rather than run on this worker thread.
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						SelectCourseDialog courseDialog= new SelectCourseDialog(parentLoginShell, SWT.CENTER);
						courseDialog.open();
						
						System.out.println("send command close Login Shell");
						
						parentLoginShell.close();

					}
				});

			} else {
				// The failure handling touches Swing widgets, so it is queued on the Swing event
				// thread.
				EventQueue.invokeLater(() -> onPasswordIncorrect());

			}
			// Runs after both outcomes, unlocking the buttons and clearing the status text. Help
			// is enabled here too, although this method never disables it.
			EventQueue.invokeLater(() -> {
				okButton.setEnabled(true);
				cancelButton.setEnabled(true);
				helpButton.setEnabled(true);
				statusLabel.setText("");
			});
			
		});
		t.start();
	}
	/**
	 * Ends the whole JVM, not only this panel.
	 */
	public void onCancelbuttonClick() {
		System.exit(0);
	}
	
	/**
	 * Opens the help address in a browser. Desktop.browse is used when the platform supports
	 * Desktop. Otherwise os.name picks a command: "mac" runs open, "nix" or "nux" runs xdg-open,
	 * and any other name only prints a message. I/O and URI errors are printed, not thrown.
	 */
	public void onHelpbuttonClick() {
		String url = GlobalData.URL_HELP;
		String myOS = System.getProperty("os.name").toLowerCase();
		try {

			if (Desktop.isDesktopSupported()) {
				Desktop desktop = Desktop.getDesktop();
				desktop.browse(new URI(url));
			} else {
				Runtime runtime = Runtime.getRuntime();
				if (myOS.contains("mac")) {
					runtime.exec("open " + url);
				} else if (myOS.contains("nix") || myOS.contains("nux")) {
					runtime.exec("xdg-open " + url);
				} else {
					System.out.println(">Cannot launch a browser in your OS: " + myOS);
				}
			}
		} catch (IOException | URISyntaxException e) {
			System.out.println(">Open help page error: " + e.getMessage());
		}
	}
	/**
	 * Failed attempts in this session. The shown code never resets it, and it sets both the shake
	 * length and the exit limit.
	 */
	int count_error=0;	
	/**
	 * Returns the panel for the host shell to embed.
	 */
	public JPanel getJFrame() {
		return frame;
	}

	/**
	 * On the sixth failure the count exceeds 5, so a modal message is shown and the process exits.
	 * Earlier failures set the error text, lock and colour both fields, and start the shake
	 * thread.
	 */
	private void onPasswordIncorrect() {
		count_error++;
		if(count_error>5) {
			JOptionPane.showMessageDialog(frame, "InfoBox: EPT_LAB will be automatically closed because you entered the "
					+ "wrong username or password more than the specified time.", "Limit Login Attempts",
			        JOptionPane.INFORMATION_MESSAGE);
			System.exit(0);
		}
		errorLable.setText("Username and password is invalid!!");
		username_textField.setEditable(false);
		password_textField.setEditable(false);
		// Captured before the fields turn blue so the shake thread can restore the colour they
		// had.
		Color defaultColor = username_textField.getBackground();
		
		username_textField.setBackground(Color.blue);
		password_textField.setBackground(Color.blue);
		frame.repaint();
		// shake the panel and flash the fields, longer with each failed attempt
		Thread t = new Thread(new Runnable() {
			public void run() {
				int x = 0, y = 0;
				try {
					x = frame.getLocation().x;
					y = frame.getLocation().y;
					int dx = 0;

					// Runs count²×20 steps at 10 ms each. The first failure gives 20 steps (about
					// 0.2 s), the third 180 (about 1.8 s) and the fifth 500 (about 5 s).
					for (int i = 0; i < count_error*count_error * 20; i++) {
						Thread.sleep(10);
						// Colours change every 10 steps: multiples of 20 are blue and the other
						// multiples of 10 are red, so each colour lasts about 100 ms.
						if (i % 10 == 0) {
							if (i % 20 == 0) {
								username_textField.setBackground(Color.blue);
								password_textField.setBackground(Color.blue);
							} else {
								username_textField.setBackground(Color.red);
								password_textField.setBackground(Color.red);
							}
						}
						// A sine offset with an amplitude of 5 pixels and a period of 10 steps.
						// For example, step 2 gives 5·sin(0.4π) ≈ 4.75, which becomes x+4 after
						// the int cast when x is positive.
						dx = (int) (x + 5.0 * Math.sin(i * Math.PI * 2. / 10.));
						frame.setLocation(dx, y);
					}
					// Puts the panel back at its starting position once the loop ends.
					frame.setLocation(x, y);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// These lines also run after an interrupt, so the fields are always unlocked and
				// their colour restored.
				frame.repaint();
				username_textField.setEditable(true);
				password_textField.setEditable(true);
				username_textField.setBackground(defaultColor);
				password_textField.setBackground(defaultColor);
			}
		});
		
		t.start();
	}
	
	/**
	 * Prints the positions of the button area, its parent, the OK button and the checkbox pane.
	 * getLocationOnScreen throws when a component is not showing, so this call needs the panel to
	 * be on screen.
	 */
	public void getOKbuttonLocation() {
		System.out.println(">buttonPaneParentLocationOnScreen: "+buttonPane.getParent().getLocationOnScreen().x +","+buttonPane.getParent().getLocationOnScreen().y);
		System.out.println(">buttonPaneParentLocation: "+buttonPane.getParent().getLocation().x +","+buttonPane.getParent().getLocation().y);
		System.out.println(">buttonPaneLocationOnScreen: "+buttonPane.getLocationOnScreen().x +","+buttonPane.getLocationOnScreen().y);
		System.out.println(">buttonPaneLocation: "+buttonPane.getLocation().x +","+buttonPane.getLocation().y);
		System.out.println(">OKbuttonLocation: "+okButton.getLocation().x +","+okButton.getLocation().y);
		System.out.println(">checkboxPaneLocation: "+checkboxPane.getLocation().x +","+checkboxPane.getLocation().y);
	}
}
