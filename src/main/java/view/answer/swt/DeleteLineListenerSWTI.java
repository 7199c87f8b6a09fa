package view.answer.swt;

/**
 * deleteLine runs after the panel is disposed, so treat it as dead.
 */
interface DeleteLineListenerSWTI {
	//pass LinePanel to delete
	void deleteLine(LinePanelSWT linePanelToDelete);
}
