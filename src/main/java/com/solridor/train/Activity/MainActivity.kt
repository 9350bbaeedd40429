package com.solridor.train.Activity

import android.os.Bundle
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.bluelinelabs.conductor.Conductor
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import com.solridor.train.R
import com.solridor.train.ui.mainscreen.MainScreen

/**
 * The hub. Its layout holds one container, where a Conductor Router shows MainScreen.
 */
class MainActivity : AppCompatActivity() {
    private lateinit var router: Router

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        val container = findViewById<ViewGroup>(R.id.container)
        router = Conductor.attachRouter(this, container, savedInstanceState)
        // After a recreation the router restores its own controllers, so the root is set only once.
        if (!router.hasRootController()) {
            router.setRoot(RouterTransaction.with(MainScreen()))
        }
    }
}
