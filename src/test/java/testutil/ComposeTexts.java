/*
 * Lists the texts that an activity's Compose content shows. It searches down from the content view
 * for the first ViewRootForTest and takes its unmerged semantics root. It then walks the tree
 * pre-order, collecting every entry of each node's Text property.
 */
package testutil;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.compose.ui.platform.ViewRootForTest;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;

import java.util.ArrayList;
import java.util.List;

/** The texts that an activity's Compose content shows, in semantics-tree order. */
public final class ComposeTexts {
	private ComposeTexts() {
	}

	public static List<String> of(Activity activity) {
		List<String> texts = new ArrayList<>();
		// The unmerged tree keeps each node's own text instead of merging it into a parent. If
		// rootOf finds no Compose root it returns null, and this call throws NullPointerException.
		collect(rootOf(activity.findViewById(android.R.id.content)).getSemanticsOwner().getUnmergedRootSemanticsNode(), texts);
		return texts;
	}

	/**
	 * Depth-first search in child order: the first ViewRootForTest found wins, and null means
	 * there is none.
	 */
	private static ViewRootForTest rootOf(View view) {
		if (view instanceof ViewRootForTest) {
			return (ViewRootForTest) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				ViewRootForTest root = rootOf(group.getChildAt(i));
				if (root != null) {
					return root;
				}
			}
		}
		return null;
	}

	private static void collect(SemanticsNode node, List<String> out) {
		// A node without Text adds nothing, but its children are still visited. A node with Text
		// ["A", "B"] adds both, in that order.
		if (node.getConfig().contains(SemanticsProperties.INSTANCE.getText())) {
			for (AnnotatedString text : node.getConfig().get(SemanticsProperties.INSTANCE.getText())) {
				out.add(text.getText());
			}
		}
		// Children are visited after their parent, so the output lists a parent's texts before its
		// children's.
		for (SemanticsNode child : node.getChildren()) {
			collect(child, out);
		}
	}
}
