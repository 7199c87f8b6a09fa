/*
 * Callback that lets a LinePanel report its own removal to CodingAnswerPane.
 */
package view.answer;

interface DeleteLineListenerI {

	public void deleteLine(LinePanel linePanelToDelete);

}
