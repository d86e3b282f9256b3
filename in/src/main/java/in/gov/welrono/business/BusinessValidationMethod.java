package in.gov.welrono.business;

import com.tcs.xbrl.dimension.ContextModel;

import java.util.Map;

/**
 * Finds the contexts without dimensions of the current and the previous period: the latest instant
 * and the duration ending latest, then the latest of each before them. Null when there is none.
 */
public class BusinessValidationMethod {

	public static ContextModel getContextInstantForCurrentPeriod(Map<String, ContextModel> contexts) {
		return latest(contexts, true, "9999-12-31");
	}

	public static ContextModel getContextPeriodForCurrentPeriod(Map<String, ContextModel> contexts) {
		return latest(contexts, false, "9999-12-31");
	}

	public static ContextModel getContextInstantForPreviousPeriod(Map<String, ContextModel> contexts,
			ContextModel currentInstant) {
		return latest(contexts, true, currentInstant.getInstant());
	}

	public static ContextModel getContextPeriodForPreviousPeriod(Map<String, ContextModel> contexts,
			ContextModel currentPeriod) {
		return latest(contexts, false, currentPeriod.getStartDate());
	}

	/** The context of the wanted kind with the latest date before the given one (ISO dates). */
	private static ContextModel latest(Map<String, ContextModel> contexts, boolean instant, String before) {
		ContextModel latest = null;
		for (ContextModel context : contexts.values()) {
			String date = instant ? context.getInstant() : context.getEndDate();
			if (date != null && context.getDimensions().isEmpty() && date.compareTo(before) < 0
					&& (latest == null || date.compareTo(instant ? latest.getInstant() : latest.getEndDate()) > 0)) {
				latest = context;
			}
		}
		return latest;
	}
}
