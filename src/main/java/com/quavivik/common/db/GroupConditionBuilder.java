/*
 * Wraps another builder's clause in parentheses and appends its args in order, e.g. a group "A OR
 * B" becomes "(A OR B)".
 */
package com.quavivik.common.db;

public class GroupConditionBuilder extends ConditionBuilder<GroupConditionBuilder> {

    public GroupConditionBuilder addGroup(ConditionBuilder group) {
        if (group != null) {
            clause.append("(").append(group.getClause()).append(")");
            args.addAll(group.getArgList());
        }
        return this;
    }

}
