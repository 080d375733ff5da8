package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.shouldnotobfuscated.dto.ReportChannel
import android.os.Process
import app.security.scan.ScanState
import app.tamper.Logger2
import kotlinx.coroutines.delay
import java.io.File
import java.io.IOException
import java.nio.file.Files
import java.nio.file.Paths

suspend fun ScanCore.symlinkCheck(channel: ReportChannel) {
    val pid = Process.myPid()
    val fdPath = decodeString("")+"${pid}"+ decodeString("")
    val managerPkgName = decodeString("")
    try {
        val dir = File(fdPath)
        if (dir.exists() && dir.isDirectory) {
            val children = dir.listFiles()
            val fds = dir.listFiles()
            if (fds == null || fds.isEmpty()) {
                Logger2.log(ScanUtils.logTag(), dir.name + ":-" + dir.exists())
            }
            if (children != null) {
                for (child in children) {
                    val path = fdPath + "/" + child.name
                    if (Files.isSymbolicLink(Paths.get(path))) {
                        try {
                            val symlink = Files.readSymbolicLink(Paths.get(path)).toString()
                            val packageName = ScanState.getContext().packageName
                            if (symlink.contains(packageName)) setPackageFound(true)
                            if (symlink.contains(managerPkgName)) ScanUtils.report(channel, managerPkgName + "|" + ScanUtils.detail())
                        } catch (ex: IOException) {
                            Logger2.log(ScanUtils.logTag(), ex.toString())
                        }
                    }
                }
            }
        }
    } catch (ex: Exception) {
        Logger2.log(ScanUtils.logTag(), ex.message.toString())
    }

    try {
        delay(6000)
        if (!isPackageFound()) {
            val detail = ScanUtils.detail()
            ScanUtils.report(channel, "$fdPath not found..|$detail")
        }
    } catch (ex: Exception) {
        Logger2.log(ScanUtils.logTag(), ex.toString())
    }

}
