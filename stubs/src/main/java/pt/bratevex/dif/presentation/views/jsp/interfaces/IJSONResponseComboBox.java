// Stand-in for the web framework's combo box AJAX response type.
package pt.bratevex.dif.presentation.views.jsp.interfaces;

import pt.bratevex.dif.presentation.ajax.IJSONResponse;

public interface IJSONResponseComboBox extends IJSONResponse {
}
