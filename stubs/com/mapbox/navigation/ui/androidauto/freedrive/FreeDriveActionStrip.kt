// Stand-in for the Mapbox Navigation SDK's free-drive actions (no registry serves it): Search opens a search
// screen (a plain one: searching needs Mapbox's search service).
package com.mapbox.navigation.ui.androidauto.freedrive

import androidx.car.app.Screen
import androidx.car.app.model.Action
import androidx.car.app.model.ItemList
import androidx.car.app.model.SearchTemplate
import androidx.car.app.model.Template

class FreeDriveActionStrip(private val screen: Screen) {
    fun buildSearchAction(): Action = Action.Builder()
        .setTitle("Search")
        .setOnClickListener { screen.screenManager.push(SearchScreen(screen)) }
        .build()

    private class SearchScreen(parent: Screen) : Screen(parent.carContext) {
        override fun onGetTemplate(): Template = SearchTemplate.Builder(object : SearchTemplate.SearchCallback {})
            .setHeaderAction(Action.BACK)
            .setItemList(ItemList.Builder().setNoItemsMessage("No results").build())
            .build()
    }
}
