/*
 * Shows every partner from PartnerRegistry.partners in a full-screen ListView, one row per partner
 * with its name and a status label. The activity builds the list in code and gives it an
 * ArrayAdapter that inflates a new row binding or rebinds a recycled one for each position.
 */
package com.ixdatra.activities

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import com.ixdatra.core.databinding.IxdatraItemAdapterBinding
import com.ixdatra.partners.PartnerAdapter
import com.ixdatra.partners.PartnerRegistry

public class AdaptersActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val listView = ListView(this)

        listView.adapter = PartnerListAdapter(this)
        listView.apply {
            @Suppress("DEPRECATION")
            fitsSystemWindows = true
        }

        setContentView(listView)
    }

    class PartnerListAdapter(context: Context) :
        ArrayAdapter<PartnerAdapter>(context, 0, PartnerRegistry.partners) {
        /**
         * Lazy, so the inflater is only obtained on the first getView call that has no recycled
         * view to reuse.
         */
        private val inflater by lazy { LayoutInflater.from(context) }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val partner = requireNotNull(getItem(position))

            // A recycled row is rebound rather than inflated again; attachToRoot is false because
            // the ListView attaches the returned root itself.
            val binding = convertView
                ?.let(IxdatraItemAdapterBinding::bind)
                ?: IxdatraItemAdapterBinding.inflate(inflater, parent, false)

            binding.textName.text = partner.name
            binding.textStatus.text = getStatusLabel(partner)

            return binding.root
        }

        /**
         * Stopped is checked first, so a partner that is both stopped and started shows "Stopped";
         * any partner not started shows "Idle".
         */
        private fun getStatusLabel(partner: PartnerAdapter) = when {
            partner.isStopped -> "Stopped"
            partner.isStarted -> "Started"
            !partner.isStarted -> "Idle"
            else -> "Unknown"
        }
    }
}
