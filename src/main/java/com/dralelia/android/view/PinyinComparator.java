/*
 * Compares upper-cased sort letters. It first splits entries into those starting with A to Z and
 * the rest, then uses String order within each group.
 */
package com.dralelia.android.view;

import com.dralelia.model.entity.GroupMemberBean;

import java.util.Comparator;

/** Orders areas by their sort letter, A to Z, with entries under any other sign ("#") last. */
public class PinyinComparator implements Comparator<GroupMemberBean> {

    @Override
    public int compare(GroupMemberBean a, GroupMemberBean b) {
        String left = a.getSortLetters().toUpperCase();
        String right = b.getSortLetters().toUpperCase();
        // An empty string counts as not a letter and sorts with "#", while null sort letters
        // throw. For example, "b" against "#" gives leftOther false and rightOther true, so the
        // result is -1 and "B" comes first.
        boolean leftOther = !isLetter(left);
        boolean rightOther = !isLetter(right);
        if (leftOther != rightOther) {
            return leftOther ? 1 : -1;
        }
        return left.compareTo(right);
    }

    private static boolean isLetter(String letters) {
        return letters.length() > 0 && letters.charAt(0) >= 'A' && letters.charAt(0) <= 'Z';
    }
}
