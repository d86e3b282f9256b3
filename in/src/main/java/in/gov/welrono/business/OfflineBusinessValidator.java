/*
 * Passes each call straight to the matching static method of BusinessValidator, so both classes
 * read and write one shared model, processor and business object. The same call order holds: set
 * the model, clear, createDataModel, then checkBusinessRules.
 */
package in.gov.welrono.business;

import com.tcs.xbrl.LinkBaseModel;
import com.tcs.xbrl.ValidationException;
import com.tcs.xbrl.presentation.PresentationLinkSpecificProcessor;

/**
 * BusinessValidator for the offline starter: the same calls on the same state.
 */
public class OfflineBusinessValidator {

	public static void setLinkBaseModel(LinkBaseModel linkBaseModel) {
		BusinessValidator.setLinkBaseModel(linkBaseModel);
	}

	public static void setPresentationLinkSpecificProcessor(PresentationLinkSpecificProcessor presentationProcessor) {
		BusinessValidator.setPresentationLinkSpecificProcessor(presentationProcessor);
	}

	public static void clear() {
		BusinessValidator.clear();
	}

	public static void createDataModel() throws ValidationException {
		BusinessValidator.createDataModel();
	}

	public static BaseBusinessObject getBaseObject() {
		return BusinessValidator.getBaseObject();
	}

	public static void checkBusinessRules() {
		BusinessValidator.checkBusinessRules();
	}
}
