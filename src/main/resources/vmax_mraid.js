(function () {
    if (window.mraid) {
        return;
    }
    var listeners = {};
    window.mraid = {
        getVersion: function () { return '2.0'; },
        getState: function () { return 'default'; },
        isViewable: function () { return true; },
        getPlacementType: function () { return 'inline'; },
        addEventListener: function (event, listener) { (listeners[event] = listeners[event] || []).push(listener); },
        removeEventListener: function (event, listener) {
            listeners[event] = (listeners[event] || []).filter(function (l) { return l !== listener; });
        },
        open: function (url) { window.location = 'mraid://open?url=' + encodeURIComponent(url); }
    };
    setTimeout(function () {
        (listeners.ready || []).forEach(function (l) { l(); });
    }, 0);
})();
