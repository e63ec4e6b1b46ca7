/*
 * Applies the account picked in the dialog's account combo box to every leg order, then has the
 * dialog rebuild its strategy orders from the updated legs.
 */
package app.optionchain;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.Account;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;

/*
   一・アカウント選択のアイテム・イベント・リスナー
*/
final class AccountSelectionListener implements ItemListener {

    private OptionOrderDialog  owner;

    AccountSelectionListener(OptionOrderDialog argDialog) { super(); owner = argDialog;}

    @Override
	public final void itemStateChanged(ItemEvent argEvent) {
		// 選択状態ではない。
        if ( ItemEvent.SELECTED != argEvent.getStateChange() ) { return; }
		// 空欄
        if ( CommonUtils.isEmpty(owner.legRows) ) { return; }
		Account acc = (Account)owner.accountCombo.getSelectedItem();
        // Leg行を処理する。
		for ( OptionOrderPanel Leg: owner.legRows ) { Leg.order.setAccountID(acc.getAccountID()); }
        /* 注文を組み立てる。 */ owner.buildStrategyOrders();
	}
}
