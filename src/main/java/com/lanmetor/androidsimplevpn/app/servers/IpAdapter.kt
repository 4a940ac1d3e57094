/*
 * Shows a list of IpBean entries in a RecyclerView, one row per entry with a country image, the
 * city text and a signal icon chosen from the ping time. The owner sets data and
 * onItemClickListener, and tapping a row passes that row's bean back through the listener.
 */
package com.lanmetor.androidsimplevpn.app.servers

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.github.shadowsocks.database.IpBean
import com.lanmetor.androidsimplevpn.app.util.AppUtils
import com.lanmetor.androidsimplevpn.databinding.ItemSimpleNodeBinding

class IpAdapter : RecyclerView.Adapter<IpAdapter.ViewHolder>() {
    var data: List<IpBean>? = null
    var onItemClickListener: OnItemClickListener? = null

    class ViewHolder(val binding: ItemSimpleNodeBinding) : RecyclerView.ViewHolder(binding.root) {
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemSimpleNodeBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // getOrNull and the null-safe data mean that a null list, or a position outside it, leaves
        // the row unbound instead of throwing.
        data?.getOrNull(position)?.let { bean ->
            holder.binding.let {
                it.countryiv.setImageResource(AppUtils.getCountryIv(bean.country_code))
                it.nameTv.text = bean.city
                it.wifiIv.setImageResource(AppUtils.getSpeedIcon(bean.ping_time.toLong()))
            }
            holder.itemView.setOnClickListener {
                onItemClickListener?.onClick(bean)
            }
        }
    }

    override fun getItemCount() = data?.size ?: 0
    interface OnItemClickListener {
        fun onClick(bean: IpBean)
    }
}
