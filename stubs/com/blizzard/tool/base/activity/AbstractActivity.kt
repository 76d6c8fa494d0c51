// Stand-in for the maker's base activity library, which no registry serves: it shows the
// subclass's view binding and then calls initView() and initData().
package com.blizzard.tool.base.activity

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater

import androidx.viewbinding.ViewBinding

abstract class AbstractActivity<VB : ViewBinding> : Activity() {
    lateinit var binding: VB

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = getBinding(layoutInflater)
        setContentView(binding.root)
        initView()
        initData()
    }

    abstract fun getBinding(inflater: LayoutInflater): VB

    abstract fun initView()

    abstract fun initData()
}
