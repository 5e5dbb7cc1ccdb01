package com.jalladex.view.page.userprofile.userpage;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.view.uicomponents.listview.REListViewAdapter;
import com.jalladex.androidutils.view.uicomponents.listview.SimpleListElementDisplay;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.studentlifemobileapi.resource.UserCurriculum;
import com.jalladex.studentlifemobileapi.resource.subresource.SubCurriculum;
import com.jalladex.utils.Utils;
import com.jalladex.utils.tuple.Tuple2NN;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractSubPage;
import com.jalladex.view.uicomponents.REListElementDisplay;

import java.util.List;

/**
 * Read-only list of a curriculum's fields, one title and description row per field.
 */
public class CurriculumDetailsSubPage extends AbstractSubPage {
	private final UserCurriculum curriculum;

	public CurriculumDetailsSubPage(final MainView mainView, final UserCurriculum curriculum) {
		super(mainView);
		this.curriculum = curriculum;
	}

	@Override
	public AppContext getAnalyticsCurrentContext() { return AppContext.CURRICULUM_DETAILS; }

	@Override
	protected int getLayoutID() { return R.layout.subpage_curriculum_details; }

	@Override
	protected String getTitleString() { return curriculum.degree_name; }

	@Override
	protected void initComponents(final View mainSubPageView) {
		final ListView curriculumListView = (ListView) mainSubPageView.findViewById(R.id.subpage_curriculum_details_textview);

		final REListViewAdapter<Tuple2NN<String, String>> adapter = new REListViewAdapter<Tuple2NN<String, String>>(controller.getMainActivity(),
				android.R.layout.simple_list_item_1) {
			@Override
			public View ollGetView(final int position, final View convertView, final ViewGroup parent) {
				final Tuple2NN<String, String> item = getItem(position);
				final SimpleListElementDisplay.SLEDParams.Builder params = new SimpleListElementDisplay.SLEDParams.Builder()
						.setTitle(item.get1())
						.setLongDescription(item.get2());

				final SimpleListElementDisplay.SimpleListElementViewHolder viewHolder = REListElementDisplay.getViewHolderForListAdapter(controller, convertView, parent, params);
				// Rows are not clipped, so multi-line values such as department lists show in
				// full.
				viewHolder.longDescriptionTextView.setMaxLines(Integer.MAX_VALUE);

				// Converts 8 dp of vertical padding to pixels for this screen's density;
				// horizontal padding is kept from the row view.
				final int dpi = (int) AndroidUtils.dipToPixels(controller.getMainActivity(), 8);
				viewHolder.rootView.setPadding(viewHolder.rootView.getPaddingLeft(), dpi, viewHolder.rootView.getPaddingRight(), dpi);
				final ViewGroup.LayoutParams lp = viewHolder.rootView.getLayoutParams();
				// Height wraps content, so a row grows with a multi-line description.
				lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				viewHolder.rootView.setLayoutParams(lp);

				return viewHolder.rootView;
			}

			@Override
			protected boolean ollIsEnabled(final int position) {
				return false;
			}
		};

		// Null or empty text fields are left out rather than shown as blank rows.
		if (!Utils.isStringNullOrEmpty(curriculum.faculty_name)) {
			adapter.add(new Tuple2NN<String, String>(controller.getMainActivity().getString(R.string.curriculum_faculty), curriculum.faculty_name));
		}
		if (!Utils.isStringNullOrEmpty(curriculum.degree_name)) {
			adapter.add(new Tuple2NN<String, String>(controller.getMainActivity().getString(R.string.curriculum_degree), curriculum.degree_name));
		}
		if (!Utils.isStringNullOrEmpty(curriculum.program_name)) {
			adapter.add(new Tuple2NN<String, String>(controller.getMainActivity().getString(R.string.curriculum_program), curriculum.program_name));
		}
		// extra_info may be absent. When present, its lists are read without a null check, and an
		// empty list adds no row.
		if (curriculum.extra_info != null) {
			if (!curriculum.extra_info.departments.isEmpty()) {
				addToAdapter(adapter, R.string.curriculum_departments, curriculum.extra_info.departments);
			}
			if (!curriculum.extra_info.majors.isEmpty()) {
				addToAdapter(adapter, R.string.curriculum_majors, curriculum.extra_info.majors);
			}
			if (!curriculum.extra_info.minors.isEmpty()) {
				addToAdapter(adapter, R.string.curriculum_minors, curriculum.extra_info.minors);
			}
		}

		// Type and status rows are always added, with an empty description when the code is not
		// recognised.
		adapter.add(new Tuple2NN<String, String>(controller.getMainActivity().getString(R.string.curriculum_type), getCurriculumTypeString(curriculum.curriculum_type)));
		adapter.add(new Tuple2NN<String, String>(controller.getMainActivity().getString(R.string.curriculum_status), getCurriculumStatusString(curriculum.academic_status)));
		if (!Utils.isStringNullOrEmpty(Integer.toString(curriculum.year_of_study))) {
			adapter.add(new Tuple2NN<String, String>(controller.getMainActivity().getString(R.string.curriculum_year_of_study), Integer.toString(curriculum.year_of_study)));
		}

		curriculumListView.setAdapter(adapter);
	}

	/**
	 * Joins sub-curricula one per line, e.g. entries "A" and "B(X)" give "A\nB(X)".
	 */
	private static void addToAdapter(final REListViewAdapter<Tuple2NN<String, String>> adapter, final int stringResId, final List<SubCurriculum> curriculumList) {
		final StringBuilder sb = new StringBuilder();
		boolean isFirst = true;
		for (final SubCurriculum subCurriculum : curriculumList) {
			if (isFirst) {
				isFirst = false;
			} else {
				sb.append("\n");
			}
			sb.append(toString(subCurriculum));
		}
		adapter.add(new Tuple2NN<String, String>(adapter.getContext().getString(stringResId), sb.toString()));
	}

	/**
	 * 1 maps to primary and 2 to secondary; any other value gives an empty string.
	 */
	private String getCurriculumTypeString(final int curriculum_type) {
		switch (curriculum_type) {
		case 1:
			return controller.getMainActivity().getString(R.string.curriculum_type_primary);
		case 2:
			return controller.getMainActivity().getString(R.string.curriculum_type_secondary);
		default:
			return "";
		}
	}

	/**
	 * Only the codes U, G and P are recognised; null or any other code gives an empty string.
	 */
	private String getCurriculumStatusString(final String academic_status) {
		if ("U".equals(academic_status)) {
			return controller.getMainActivity().getString(R.string.curriculum_status_undergraduate);
		} else if ("G".equals(academic_status)) {
			return controller.getMainActivity().getString(R.string.curriculum_status_graduate);
		} else if ("P".equals(academic_status)) {
			return controller.getMainActivity().getString(R.string.curriculum_status_postgraduate);
		} else {
			return "";
		}
	}

	/**
	 * Name followed by the concentrations in parentheses with no space before them; the
	 * parentheses are left out when there are no concentrations.
	 */
	private static String toString(final SubCurriculum obj) {
		final StringBuilder sb = new StringBuilder();
		sb.append(obj.name);
		if (!obj.concentrations.isEmpty()) {
			sb.append("(");
			sb.append(Utils.objectCollectionToString(obj.concentrations));
			sb.append(")");
		}
		return sb.toString();
	}
}
