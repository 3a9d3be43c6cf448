/*
 * Builds a list of apps for display, without repeated packages. Saved exception entries from the
 * repository come first and are flagged as exceptions. Launcher activities follow, then every
 * other installed application. Items are added to the list held in appListLiveData on the main
 * thread, and that list is then assigned back to itself so observers are notified.
 * loadedPackageNames and appModels track which packages are already listed. updateModel saves or
 * deletes an entry on a background thread, depending on its exception flag.
 */
package deso.com.gesture.feature

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.lifecycle.MutableLiveData
import app.gesture.data.repository.ExceptionRepository
import app.search.AppItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import java.util.UUID

class AppViewModel(private val mContext: Context, val appExceptionRepository: ExceptionRepository) {

    /**
     * Set to false when loadAllApps starts and to true once the installed-apps scan has queued its
     * additions. Some of those main-thread additions may still be pending when it becomes true.
     */
    var allAppsLoaded = false
    private val packageManager: PackageManager = mContext.packageManager
    /**
     * loadAllApps replaces this with the repository's package names before either scan runs.
     */
    var loadedPackageNames = mutableListOf<String>()
    var appModels : List<AppItem> = mutableListOf()


    /**
     * A package with several launcher activities is added only once, because its name is recorded
     * after the first match.
     */
    fun loadLauncherApps(){
        val intent = Intent(Intent.ACTION_MAIN)
        intent.addCategory(Intent.CATEGORY_LAUNCHER)
        val resolveInfos = packageManager.queryIntentActivities(intent, 0)
        resolveInfos.forEach { resolveInfo ->
            if(!loadedPackageNames.contains(resolveInfo.activityInfo.packageName)) {
                if (appModels.find { app -> app.packageName == resolveInfo.activityInfo.packageName } == null) {
                    val item = AppItem(
                        "", resolveInfo.activityInfo.packageName,
                        resolveInfo.loadLabel(packageManager).toString()
                    )
                    // The shown list changes only on the main thread, which also reads it.
                    GlobalScope.launch(Dispatchers.Main) { appListLiveData.value?.add(item) }
                    loadedPackageNames.add(resolveInfo.activityInfo.packageName)
                }
            }
        }
    }

    val appListLiveData  = MutableLiveData<MutableList<AppItem>>(mutableListOf())

    fun loadAllApps(){
        allAppsLoaded = false
        appListLiveData.value = mutableListOf()
        // The repository read runs on Default. The main-thread coroutine below awaits its result.
        GlobalScope.async(Dispatchers.Default){
            appExceptionRepository.findAll()
        }.run {
            GlobalScope.launch(Dispatchers.Main) {
                val appList = await()
                appModels = appList.toMutableList()
                appModels.forEach {
                    // Every entry read from the repository is marked as an exception.
                    it.exception = true
                }
                loadedPackageNames = appList.map { app -> app.packageName }.toMutableList()
                appListLiveData.value?.addAll(appModels)
                GlobalScope.launch(Dispatchers.Main) {
                    // add and addAll change the held list without notifying observers. Assigning
                    // the same list back triggers the notification.
                    appListLiveData.value = appListLiveData.value
                }
                GlobalScope.launch(Dispatchers.Default) {
                    // Launcher packages are recorded first, so the installed-apps scan below skips
                    // them.
                    loadLauncherApps()
                    GlobalScope.launch(Dispatchers.Main) {
                        appListLiveData.value = appListLiveData.value
                    }
                    packageManager.getInstalledApplications(0).forEach {
                        if (!loadedPackageNames.contains(it.packageName)) {
                            if (appModels.find { app -> app.packageName == it.packageName } == null) {
                                val item = AppItem(
                                    "", it.packageName,
                                    it.loadLabel(packageManager).toString()
                                )
                                GlobalScope.launch(Dispatchers.Main) { appListLiveData.value?.add(item) }
                                loadedPackageNames.add(it.packageName)
                            }
                        }
                    }
                    GlobalScope.launch(Dispatchers.Main) {
                        appListLiveData.value = appListLiveData.value
                    }
                    allAppsLoaded = true
                }
            }
        }
    }

    fun updateModel(model: AppItem){
        GlobalScope.launch(Dispatchers.Default) {
            if(model.exception){
                // A new random clientId is assigned on every save.
                model.clientId = UUID.randomUUID().toString()
                appExceptionRepository.save(model)
            }else{
                // Deletion is keyed only by package name.
                appExceptionRepository.delete(model.packageName)
            }
        }
    }

    companion object
}
