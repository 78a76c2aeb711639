/*
 * View for a TextEditPresenter, adding nothing to BaseView.
 */
package app.editor.contract;

import app.editor.presenter.TextEditPresenter;

public interface TextEditView extends BaseView<TextEditPresenter> {

}
