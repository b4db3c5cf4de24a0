/*
 * Lists wallets with a name, a colored icon and a balance formatted as currency, and tracks one
 * tapped row as selected. A tap stores the wallet in lastSelectedWallet along with its position,
 * then rebinds every row. On each bind, the selected row's background animates toward light gray
 * and every other row's toward transparent.
 */
package com.zalrodor.provider.view.adapters

import android.animation.ValueAnimator
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zalrodor.contract.Wallet
import com.zalrodor.provider.R
import com.zalrodor.provider.core.view.toCurrency
import com.zalrodor.provider.view.customView.TwiceImageView

open class ContractAdapter(wallets: Array<Wallet>) :
    Adapter<Wallet, ContractAdapter.ContractItemViewHolder>(wallets) {

    /**
     * -1 means no row is selected yet, so at first every row fades to transparent.
     */
    private var lastPositionSelected = -1

    private fun setBackgroundColorWithAnimation(view: View, newColor: Int) {
        val drawable = view.background
        // Only a ColorDrawable gives a readable start color; with any other background the view is
        // left unchanged.
        if (drawable !is ColorDrawable) return

        val startColor = drawable.color
        val valueAnimator = ValueAnimator.ofArgb(startColor, newColor)
        valueAnimator.addUpdateListener { animator ->
            view.setBackgroundColor(animator.animatedValue as Int)
        }
        valueAnimator.duration = 500
        valueAnimator.start()
    }

    override fun getLayout() = R.layout.item_wallet

    override fun onBind(vh: ContractItemViewHolder, item: Wallet, position: Int) = vh.run {
        txtName.text = item.name
        img.setColor(item.getColor())
        // The balance goes through toLong before formatting with the wallet's symbol.
        txtAmount.text = item.balance.toLong().toCurrency(item.symbol)
        // onBind runs after the base class sets its click listener, so this one replaces it, and
        // taps here do not reach onClickItemListener.
        itemView.setOnClickListener {
            lastSelectedWallet = item
            lastPositionSelected = position
            // Rebinding every row lets the previously selected row fade back to transparent.
            notifyDataSetChanged()
        }
        if (lastPositionSelected == position) {
            setBackgroundColorWithAnimation(itemView, Color.LTGRAY)
        } else {
            setBackgroundColorWithAnimation(itemView, Color.TRANSPARENT)
        }
    }

    inner class ContractItemViewHolder(v: View) : ViewHolder(v) {
        val txtName: TextView = v.findViewById(R.id.txt_title)
        val txtAmount: TextView = v.findViewById(R.id.txt_subtext)
        val img: TwiceImageView = v.findViewById(R.id.img)
    }

    override fun onCreateVH(view: View, parent: ViewGroup, viewType: Int) = ContractItemViewHolder(view)

    /**
     * Set only by a tap, so it stays null until the first one.
     */
    var lastSelectedWallet: Wallet? = null
        private set
}
