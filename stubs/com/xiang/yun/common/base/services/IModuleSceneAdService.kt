// Stand-in for the scene-ad SDK's service, which no registry serves; the ad SDK itself is not
// rebuilt. ServiceManager finds SceneAdServiceStub through META-INF/services.
package com.xiang.yun.common.base.services

interface IModuleSceneAdService {
    val sdkVersionName: String
}

class SceneAdServiceStub : IModuleSceneAdService {
    override val sdkVersionName: String = "stub"
}
