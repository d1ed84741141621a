package com.torvotia.stroe.activity.mine;

import com.torvotia.stroe.activity.home.FlowDetailGzActivity;
import com.rd.llbt.R;

/**
 * 积分规则: the rule text of type "jf".
 */
public class JFRuleActivity extends FlowDetailGzActivity {

	public JFRuleActivity() {
		layout = R.layout.activity_minescore_rule;
		textId = R.id.tv_jfgz;
		ruleType = "jf";
		title = "积分规则";
	}
}
