(function () {
	function accept() {
		document.cookie = "xt-ok-cookie-policy=true; path=/; max-age=31536000";
		var banners = document.querySelectorAll(".xt-cookies-policy");
		for (var i = 0; i < banners.length; i++) banners[i].style.display = "none";
	}
	document.addEventListener("click", function (e) { if (e.target.closest && e.target.closest(".xt-cookies-policy-accept")) accept(); });
	if (document.querySelector(".xt-cookies-policy-accept-onscroll")) window.addEventListener("scroll", accept, { once: true });
})();
